/*
 * Four-bit transaction outcome codes that CdiOutcomes compares against a CDI's outcome flags.
 */
package com.brivarex.nfc.se.contactless;

public enum TransactionOutcome {

    /*  1st outcome bit is LSB, and 4th outcome bit is MSB */
    NON_INITATED(0,0,0,0),
    REQUIRES_CONSUMER_DEVICE_CVM(0,0,0,1),
    DECLINED_OFFLINE(0,0,1,0),
    COMPLETED_OFFLINE(0,0,1,1),
    COMPLETED_ONLINE(0,1,0,0),
    NO_MATCHING_CONTRACTLESS_TRANS_PATH(0,1,0,1),
    ISSUER_UPDATE_PROCESSING_COMPLETED(0,1,1,0);

    final boolean outcome1;
    final boolean outcome2;
    final boolean outcome3;
    final boolean outcome4;

    /**
     * Arguments run from outcome4 down to outcome1, so DECLINED_OFFLINE(0,0,1,0) sets only
     * outcome2; only the value 1 counts as set.
     */
    TransactionOutcome(int outcome4, int outcome3, int outcome2, int outcome1) {
        this.outcome1 = outcome1 == 1;
        this.outcome2 = outcome2 == 1;
        this.outcome3 = outcome3 == 1;
        this.outcome4 = outcome4 == 1;
    }
}
