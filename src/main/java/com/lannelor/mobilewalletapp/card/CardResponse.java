package com.lannelor.mobilewalletapp.card;

/**
 * The card's answer to GET DATA 'DF51' after a tap (17 bytes): byte 0 is 00, bytes 1-13 are the transaction
 * context (in CardProfile's layout), byte 14 holds the offline-PIN-change request (bit 1), byte 15 the offline
 * limit warnings (bit 1 cumulative, bit 2 consecutive) and byte 16 the upper limits that were exceeded (bit 1
 * consecutive counter 1, bit 2 consecutive counter 2, bit 3 cumulative accumulator 1, bit 4 accumulator 2).
 */
public class CardResponse {

    private final CardProfile transactionContext;
    private final byte pinFlags;
    private final byte warningFlags;
    private final byte limitFlags;

    public CardResponse(byte[] data) {
        byte[] context = new byte[13];
        System.arraycopy(data, 1, context, 0, 13);
        this.transactionContext = new CardProfile(context);
        this.pinFlags = data[14];
        this.warningFlags = data[15];
        this.limitFlags = data[16];
    }

    public CardProfile getTransactionContext() {
        return transactionContext;
    }

    public boolean isOfflinePinChangeRequested() {
        return (pinFlags & 1) != 0;
    }

    public boolean isWarningCumOfflineLimitExceeded() {
        return (warningFlags & 1) != 0;
    }

    public boolean isWarningConsOfflineLimitExceeded() {
        return (warningFlags & 2) != 0;
    }

    public boolean isUpperConsCounter1LimitExceeded() {
        return (limitFlags & 1) != 0;
    }

    public boolean isUpperConsCounter2LimitExceeded() {
        return (limitFlags & 2) != 0;
    }

    public boolean isUpperCumAccum1LimitExceeded() {
        return (limitFlags & 4) != 0;
    }

    public boolean isUpperCumAccum2LimitExceeded() {
        return (limitFlags & 8) != 0;
    }
}
