package com.brivarex.nfc.se.contactless;

/* Bit indexes are positioned 1-8, with LSB being index 1, and MSB being index 8  */
public enum IuroFlag {

    USE_CALCULATED_AMOUNT_FOR_ISSUER_UPDATE(1,3),
    VERIFY_PASSCODE_FOR_MOBILE_STATUS_UPDATE(1,5),
    MOBILE_UPDATE_REQUEST_WHEN_OFFLINE_INTL_TX_LOW(1,6),
    MOBILE_UPDATE_REQUEST_WHEN_OFFLINE_DOMESTIC_FUNDS_LOW(1,7),
    USE_PROCESSING_TYPE_FX(2,8);

    final int byteIndex;
    final int bitIndex;

    IuroFlag(int byteIndex, int bitIndex) {
        this.byteIndex = byteIndex;
        this.bitIndex = bitIndex;
    }
}
