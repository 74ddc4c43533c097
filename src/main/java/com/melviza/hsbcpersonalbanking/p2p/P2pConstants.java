/*
 * Names shared by the P2P payment code: the scheme, host and query keys of the payment deep link,
 * the two action values it may carry, a preferences key, and a handler message code.
 */
package com.melviza.hsbcpersonalbanking.p2p;

public class P2pConstants {
    public static final String P2P_PAYMENT = "p2p_payment";
    public static final String P2P_PAYMENT_URI = "p2p_payment_uri";

    // the constants for parsing uri
    public static final String P2P_SCHEME = "comhtsuhsbcpersonalbanking";
    public static final String P2P_HOST = "P2P";
    public static final String PARAM_ENTITY = "entity";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_TRANSFER_ID = "p2p_tid";
    public static final String PARAM_LANGUAGE = "language";

    // the 2 types of action
    public static final String ACTION_RECEIVE = "p2p_payment_receive";
    public static final String ACTION_CANCEL = "p2p_payment_cancel";

    /**
     * Preference key under which P2pPaymentHelper.savePaymentInfo stores the limits and flags
     * JSON.
     */
    public static final String FLAGS_KEY = "limitsAndFlags";
    public static final String PERSONAL_LOGON = "personalLogon";

    public static final int MSG_CHANGE = 1;
}
