package com.brivarex.nfc.se.contactless;

public class BitUtils {

    /* Bit indexes are defined as 0-7 where bit 0 is the right hand bit of the byte and bit 7 is the left hand bit of the byte */
    public static byte setBit(byte myByte, int bitIndexFromRHS, boolean isBitSet) {
        if (isBitSet) {
            return (byte)((1 << bitIndexFromRHS) | myByte);
        }
        return (byte)(myByte & ~(1 << bitIndexFromRHS));
    }

    public static boolean isBitSet(byte myByte, int bitIndexFromRHS) {
        return (myByte & (1 << bitIndexFromRHS)) != 0;
    }

}
