package unnamed;

/**
 * How a crypto application computes its code, from the 4 bytes of its settings in the static vector (a big-endian
 * bit set): bits 0-3 the time step (8 * 2^n seconds, or 15 * 2^(n-8) from 8 on), 4-7 the pad digit of data
 * fields, 8-9 the data mode (0 numeric, 1 alphanumeric, 2 text), then one bit each for: time-based (10), event
 * counter (11), HMAC-SHA1 / OCRA (12), OCRA data input (13), data field into the first half (14) and the second
 * half (15) of the block, any characters (16), chained 3DES (17), double DES round (18), reverse DES round (19),
 * halves folded (20), character output of the counter digit (21) and of the time digit (22), challenge check
 * (23), no challenge hash (24), fixed type (26).
 */
final class FieldSpec {
    byte[] mask;
    byte shift;
    byte padByte;
    byte mode;
    boolean timeBased;
    boolean counted;
    boolean useMac;
    boolean textMode;
    boolean xorFirst;
    boolean xorSecond;
    boolean allowAny;
    boolean chained;
    boolean doubleRound;
    boolean reverse;
    boolean swapHalves;
    boolean charOutputA;
    boolean charOutputB;
    boolean checkable;
    boolean excluded;
    boolean fixedType;

    FieldSpec(byte[] mask) {
        this.mask = mask;
        long bits = ByteUtil.toMask(mask);
        shift = (byte) (bits & 0xF);
        padByte = (byte) (bits >> 4 & 0xF);
        mode = (byte) (bits >> 8 & 0x3);
        timeBased = (bits & 1L << 10) != 0;
        counted = (bits & 1L << 11) != 0;
        useMac = (bits & 1L << 12) != 0;
        textMode = (bits & 1L << 13) != 0;
        xorFirst = (bits & 1L << 14) != 0;
        xorSecond = (bits & 1L << 15) != 0;
        allowAny = (bits & 1L << 16) != 0;
        chained = (bits & 1L << 17) != 0;
        doubleRound = (bits & 1L << 18) != 0;
        reverse = (bits & 1L << 19) != 0;
        swapHalves = (bits & 1L << 20) != 0;
        charOutputA = (bits & 1L << 21) != 0;
        charOutputB = (bits & 1L << 22) != 0;
        checkable = (bits & 1L << 23) != 0;
        excluded = (bits & 1L << 24) != 0;
        fixedType = (bits & 1L << 26) != 0;
    }
}
