package com.d.a.c.b;

/**
 * Hexadecimal helpers of the connection library: uppercase digits, no checked exceptions.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a hexadecimal string (spaces allowed between bytes) into bytes.
     *
     * @param hex the hexadecimal string, of an even number of digits
     * @return the bytes
     * @throws IllegalArgumentException if the string is not hexadecimal
     */
    public static byte[] fromHex(String hex) {
        String s = hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hexadecimal digits: " + hex);
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hexadecimal string: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * @return the value in hexadecimal, with as many digits as it needs, made even ("05", "9000", "1000")
     */
    public static String toHex(int value) {
        String s = Integer.toHexString(value).toUpperCase();
        return (s.length() % 2 != 0) ? "0" + s : s;
    }

    /**
     * @return the byte in two hexadecimal digits
     */
    public static String toHex(byte value) {
        return toHex(value & 0xFF, 2);
    }

    /**
     * @return the value in hexadecimal, left-padded with zeros to the given number of digits
     */
    public static String toHex(int value, int digits) {
        StringBuilder s = new StringBuilder(Integer.toHexString(value).toUpperCase());
        while (s.length() < digits) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    /**
     * @return the last given number of hexadecimal digits of the value, left-padded with zeros
     */
    public static String toHexTruncated(int value, int digits) {
        String s = toHex(value, digits);
        return s.substring(s.length() - digits);
    }

    public static String toHex(byte[] data, String separator) {
        return toHexSeparated(data, separator);
    }

    /**
     * @return the bytes in hexadecimal, the separator between two bytes; "" for null
     */
    public static String toHexSeparated(byte[] data, String separator) {
        if (data == null) {
            return "";
        }
        return toHexRange(data, 0, data.length, separator);
    }

    /**
     * @return the given range of the bytes in hexadecimal, the separator between two bytes
     */
    public static String toHexRange(byte[] data, int offset, int length, String separator) {
        StringBuilder s = new StringBuilder(length * (2 + separator.length()));
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) {
                s.append(separator);
            }
            s.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return s.toString();
    }

    /**
     * @return the bytes in hexadecimal with the two digits of each byte swapped (BCD of an ICCID)
     */
    public static String toReversedHex(byte[] data, String separator) {
        if (data == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                s.append(separator);
            }
            s.append(DIGITS[data[i] & 0x0F]).append(DIGITS[(data[i] >> 4) & 0x0F]);
        }
        return s.toString();
    }
}
