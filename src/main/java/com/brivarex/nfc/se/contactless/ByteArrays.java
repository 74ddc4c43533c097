/*
 * Slicing helpers for response byte arrays that split off or copy out the trailing two-byte status
 * word; each returns a new array and leaves the input unchanged.
 */
package com.brivarex.nfc.se.contactless;

public class ByteArrays {

    public static byte[] lastTwoBytes(byte[] fieldValue) {
        byte[] statusWord = new byte[2];
        System.arraycopy(fieldValue, fieldValue.length - 2, statusWord, 0, 2);
        return statusWord;
    }

    public static byte[] copyRange(byte[] fieldValue, int fromIndex, int toIndex) {
        // toIndex is exclusive, so copyRange(b, 1, 4) copies b[1], b[2] and b[3] into a 3-byte
        // array.
        byte[] copiedBytes = new byte[toIndex-fromIndex];
        System.arraycopy(fieldValue, fromIndex, copiedBytes, 0, copiedBytes.length);
        return copiedBytes;

    }

    public static String lastTwoBytesAsHex(byte[] fieldValue) {
        return HexUtils.toHex(lastTwoBytes(fieldValue));
    }

    public static byte[] withoutLastTwoBytes(byte[] bytes) {
        byte[] all = new byte[bytes.length-2];
        System.arraycopy(bytes, 0, all, 0, bytes.length-2);
        return all;
    }
}
