/*
 * Reads and edits a 4-byte CDI value in which four outcome bits together form a transaction
 * outcome code. isFlagSet finds a flag by its 1-based byte and bit positions, matchesOutcome
 * compares the four outcome bits against enum patterns, and decode tries each TransactionOutcome
 * in turn to name the code. setFlag and clearFlag return edited copies and leave the caller's
 * array unchanged.
 */
package com.brivarex.nfc.se.contactless;

public class CdiOutcomes {

    /**
     * The seven patterns are distinct, so at most one branch can match; a code with no listed
     * pattern, such as any with TRANSACTION_OUTCOME_4 set, throws. Example: only
     * TRANSACTION_OUTCOME_1 set gives REQUIRES_CONSUMER_DEVICE_CVM.
     */
    public static TransactionOutcome decode(byte[] cdiBytes) {
        TransactionOutcome output;
        if (matchesOutcome(cdiBytes, TransactionOutcome.NON_INITATED)) {
            output = TransactionOutcome.NON_INITATED;
        } else if (matchesOutcome(cdiBytes, TransactionOutcome.REQUIRES_CONSUMER_DEVICE_CVM)) {
            output = TransactionOutcome.REQUIRES_CONSUMER_DEVICE_CVM;
        } else if (matchesOutcome(cdiBytes, TransactionOutcome.DECLINED_OFFLINE)) {
            output = TransactionOutcome.DECLINED_OFFLINE;
        } else if (matchesOutcome(cdiBytes, TransactionOutcome.COMPLETED_OFFLINE)) {
            output = TransactionOutcome.COMPLETED_OFFLINE;
        } else if (matchesOutcome(cdiBytes, TransactionOutcome.COMPLETED_ONLINE)) {
            output = TransactionOutcome.COMPLETED_ONLINE;
        } else if (matchesOutcome(cdiBytes, TransactionOutcome.NO_MATCHING_CONTRACTLESS_TRANS_PATH)) {
            output = TransactionOutcome.NO_MATCHING_CONTRACTLESS_TRANS_PATH;
        } else if (matchesOutcome(cdiBytes, TransactionOutcome.ISSUER_UPDATE_PROCESSING_COMPLETED)) {
            output = TransactionOutcome.ISSUER_UPDATE_PROCESSING_COMPLETED;
        } else {
            throw new IllegalArgumentException("cdiBytes (" + HexUtils.toHex(cdiBytes) + " do not represent a valid transaction");
        }
        return output;
    }

    public static boolean isFlagSet(byte[] cdiBytes, CdiFlag cdiFlag) {
        checkLength(cdiBytes);
        // CdiFlag positions are 1-based, so byteIndex 1 with bitIndex 8 tests mask 0x80 of
        // cdiBytes[0].
        return BitUtils.isBitSet(cdiBytes[cdiFlag.byteIndex-1], cdiFlag.bitIndex-1);
    }

    public static boolean matchesOutcome(byte[] cdiBytes, TransactionOutcome... outcomes) {
        checkLength(cdiBytes);

        if (outcomes == null) {
            throw new IllegalArgumentException("At least one outcome must be specified");
        }

        boolean result = false;
        for (TransactionOutcome outcome : outcomes) {
            // Each negated XOR is true when the pattern bit equals the flag, so all four must
            // agree; results are ORed, so any matching outcome gives true and an empty outcome
            // list gives false.
            result |= (
                            !(outcome.outcome1 ^ isFlagSet(cdiBytes, CdiFlag.TRANSACTION_OUTCOME_1)) &
                            !(outcome.outcome2 ^ isFlagSet(cdiBytes, CdiFlag.TRANSACTION_OUTCOME_2)) &
                            !(outcome.outcome3 ^ isFlagSet(cdiBytes, CdiFlag.TRANSACTION_OUTCOME_3)) &
                            !(outcome.outcome4 ^ isFlagSet(cdiBytes, CdiFlag.TRANSACTION_OUTCOME_4))
            );
        }
        return result;
    }

    private static void checkLength(byte[] cdiBytes) {
        if (cdiBytes.length != 4) {
            throw new IllegalArgumentException("cdiBytes should be 4 bytes in length");
        }
    }

    /* Bit indexes are positioned 1-8, with LSB being index 1, and MSB being index 8  */
    public static byte[] setFlag(byte[] cdiBytes, CdiFlag cdiFlag) {
        checkLength(cdiBytes);
        byte[] outputBytes = new byte[4];
        System.arraycopy(cdiBytes, 0, outputBytes, 0, cdiBytes.length);
        // Only the targeted bit changes, e.g. byte 0x01 with bitIndex 8 becomes 0x81.
        outputBytes[cdiFlag.byteIndex-1] = BitUtils.setBit(cdiBytes[cdiFlag.byteIndex-1], cdiFlag.bitIndex-1, true);
        return outputBytes;
    }

    public static byte[] clearFlag(byte[] cdiBytes, CdiFlag cdiFlag) {
        checkLength(cdiBytes);
        byte[] outputBytes = new byte[4];
        System.arraycopy(cdiBytes, 0, outputBytes, 0, cdiBytes.length);
        outputBytes[cdiFlag.byteIndex-1] = BitUtils.setBit(cdiBytes[cdiFlag.byteIndex-1], cdiFlag.bitIndex-1, false);
        return outputBytes;
    }
}
