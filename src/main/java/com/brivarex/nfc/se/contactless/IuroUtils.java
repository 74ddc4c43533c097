/*
 * Reads fields from an IURO byte array, using flags located by IuroFlag's 1-based byte and bit
 * positions.
 */
package com.brivarex.nfc.se.contactless;

public class IuroUtils {


    public static String getAmount(byte[] iuro) {
        boolean useCalculatedAmount = isIuroFlagSet(iuro, IuroFlag.USE_CALCULATED_AMOUNT_FOR_ISSUER_UPDATE);
        // The expected length depends on the flag: 4 bytes when the calculated amount is used,
        // otherwise 10.
        checkIuroLength(iuro, useCalculatedAmount);

        StringBuilder builder = new StringBuilder();
        if (!useCalculatedAmount) {
            // Bytes 4 to 9 become a 12-character hex amount; when the calculated-amount flag is
            // set the result is empty.
            for (int i=4;i<=9;i++) {
                builder.append(HexUtils.toHex(new byte[]{iuro[i]}));
            }
        }
        return builder.toString();
    }

    private static void checkIuroLength(byte[] iuro, boolean useCalculatedAmount) {
        int expectedLength;
        if (!useCalculatedAmount) {
            expectedLength = 10;
        } else {
            expectedLength = 4;
        }
        if (iuro.length != expectedLength) {
            throw new IllegalArgumentException("iuro is expected to be " + expectedLength + "bytes in length");
        }
    }

    public static boolean isIuroFlagSet(byte[] iuro, IuroFlag iuroFlag) {
        checkMinLength(iuro);
        // Flags sit in the first bytes only, so any array of at least 4 bytes is accepted here.
        return BitUtils.isBitSet(iuro[iuroFlag.byteIndex-1], iuroFlag.bitIndex-1);
    }

    public static String getProcessingType(byte[] iuro) {
        // Byte 2, bit 8 (mask 0x80) selects "F2".
        if (isIuroFlagSet(iuro, IuroFlag.USE_PROCESSING_TYPE_FX)) {
            return "F2";
        } else {
            return "E2";
        }
    }

    private static void checkMinLength(byte[] iuro) {
        int expectedMinLength = 4;
        if (iuro.length < expectedMinLength) {
            throw new IllegalArgumentException("iuro is expected to be at least " + expectedMinLength + "bytes in length");
        }
    }


}
