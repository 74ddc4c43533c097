/*
 * Holds the codes 2001 to 2006 that ErrorCodeMapper.mapSeError returns, one for each issuer update
 * status it recognizes.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

/**
 * Apdu error codes
 */
public final class ApduErrorCodes {

    public static final int APDU_ERROR_2001 = 2001;
    public static final int APDU_ERROR_2002 = 2002;
    public static final int APDU_ERROR_2003 = 2003;
    public static final int APDU_ERROR_2004 = 2004;
    public static final int APDU_ERROR_2005 = 2005;
    public static final int APDU_ERROR_2006 = 2006;
}
