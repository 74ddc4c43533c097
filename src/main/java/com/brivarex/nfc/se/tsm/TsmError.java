package com.brivarex.nfc.se.tsm;

/**
 * An error thrown after the TSM task completes.
 */
public enum TsmError {
    AUTH_FAIL,
    ACCOUNT_SUSPENDED,
    INVALID_SE,
    NETWORK_ERROR,
    SCRIPT_ERROR,
    OTHER,
    NFC_SHUTDOWN,
    NFC_INVALID_SE_ROUTE
}
