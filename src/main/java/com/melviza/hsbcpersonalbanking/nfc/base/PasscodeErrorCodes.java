/*
 * Holds the codes 6001 to 6005; of these, ErrorCodeMapper returns only 6001, for an illegal state
 * message about a non-default payment passcode.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

/**
 * Passcode error codes
 */
public final class PasscodeErrorCodes {

    public static final int PASSCODE_ERROR_6001 = 6001;
    public static final int PASSCODE_ERROR_6002 = 6002;
    public static final int PASSCODE_ERROR_6003 = 6003;
    public static final int PASSCODE_ERROR_6004 = 6004;
    public static final int PASSCODE_ERROR_6005 = 6005;
}
