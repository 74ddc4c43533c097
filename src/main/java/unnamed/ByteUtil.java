package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Byte and string helpers of the token library.
 */
public final class ByteUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    /** Overwrites a secret with zeros. */
    static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** @return true for no bytes, or bytes that are all zero (a wiped or unset secret) */
    static boolean isNullOrEmpty(byte[] data) {
        if (data != null) {
            for (byte b : data) {
                if (b != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The same check as isNullOrEmpty(String), under the other name that callers use. */
    static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    static boolean isAlphanumeric(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')) {
                return false;
            }
        }
        return true;
    }

    static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** @return true when the text is all digits, whose steps wrap around (9 is followed by 0) */
    static boolean isCyclic(String text) {
        return isDigits(text);
    }

    /**
     * @return the hex form of a decimal code, as many hex digits as the decimal digits can hold (an even number)
     */
    static String normalize(String digits) {
        int length = (int) Math.ceil(digits.length() * Math.log(10) / Math.log(2) / 8) * 2;
        StringBuilder hex = new StringBuilder(new BigInteger(digits).toString(16).toUpperCase());
        while (hex.length() < length) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static String bytesToHex(byte[] data) {
        return new String(expandBytes(data));
    }

    static byte[] subBytes(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    /** @return the hex digits (ASCII) of the bytes, two for each */
    static byte[] expandBytes(byte[] data) {
        byte[] digits = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            digits[2 * i] = (byte) HEX[(data[i] >> 4) & 0xF];
            digits[2 * i + 1] = (byte) HEX[data[i] & 0xF];
        }
        return digits;
    }

    /** @return the low 32 bits, big-endian */
    static byte[] longToBytes(long value) {
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    /** @return the value of a hex digit (ASCII), or -1 */
    static byte digitValue(byte digit) {
        return (byte) Character.digit((char) digit, 16);
    }

    /** @return a decimal digit for each byte */
    static String toDigits(byte[] data) {
        StringBuilder digits = new StringBuilder();
        for (byte b : data) {
            digits.append((b & 0xFF) % 10);
        }
        return digits.toString();
    }

    /** @return the bytes as a big-endian number */
    static long toMask(byte[] data) {
        long mask = 0;
        for (byte b : data) {
            mask = mask << 8 | (b & 0xFF);
        }
        return mask;
    }
}
