/*
 * Holds the codes 5001 to 5005 that ErrorCodeMapper.mapCplcError returns, one for each agent error
 * type it recognizes.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

/**
 * CPLC service error codes
 */
public final class CplcErrorCodes {

    public static final int CPLC_ERROR_5001 = 5001;
    public static final int CPLC_ERROR_5002 = 5002;
    public static final int CPLC_ERROR_5003 = 5003;
    public static final int CPLC_ERROR_5004 = 5004;
    public static final int CPLC_ERROR_5005 = 5005;
}
