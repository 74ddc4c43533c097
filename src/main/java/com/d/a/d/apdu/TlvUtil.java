package com.d.a.d.apdu;

/**
 * BER-TLV helper methods.
 */

class TlvUtil
{

    /**
     * Returns the size of the BER-TLV length field that follows the byte at offset.
     *
     * @param data   the TLV data
     * @param offset the offset of the tag byte
     * @return the number of bytes of the length field
     */
    public static int getLengthFieldSize(byte[] data, int offset)
    {
        return ((data[offset + 1] & 0x80) != 0) ? (data[offset + 1] & 0x7F) + 1 : 1;
    }

    /**
     * Copies a range of bytes into a new array.
     *
     * @param data       the source data
     * @param startIndex the index of the first byte to copy
     * @param length     the number of bytes to copy
     * @return the copied bytes
     */
    public static byte[] copyRange(byte[] data, int startIndex, int length)
    {
        byte[] res = new byte[length];
        System.arraycopy(data, startIndex, res, 0, length);
        return res;
    }
}
