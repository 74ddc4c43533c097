/*
 * Holds the codes 3001 to 3009, which ErrorCodeMapper.mapSecureElementError chooses by finding
 * fixed phrases in a secure element exception's message, one code for each phrase.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

/**
 * Reader error codes
 */
public final class ReaderErrorCodes {

    public static final int READER_ERROR_3001 = 3001;
    public static final int READER_ERROR_3002 = 3002;
    public static final int READER_ERROR_3003 = 3003;
    public static final int READER_ERROR_3004 = 3004;
    public static final int READER_ERROR_3005 = 3005;
    public static final int READER_ERROR_3006 = 3006;
    public static final int READER_ERROR_3007 = 3007;
    public static final int READER_ERROR_3008 = 3008;
    public static final int READER_ERROR_3009 = 3009;
}
