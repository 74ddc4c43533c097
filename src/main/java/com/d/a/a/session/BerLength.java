package com.d.a.a.session;

class BerLength {
    /**
     * Returns the number of bytes needed to encode a BER length.
     */
    public static int lengthByteCount(int inLength) {
        int k = 1;
        if (inLength >= 128) {
            if ((~16777215 & inLength) != 0) {
                k = 5;
            } else if ((16711680 & inLength) != 0) {
                k = 4;
            } else if ((65280 & inLength) != 0) {
                k = 3;
            } else if ((inLength & 255) != 0) {
                k = 2;
            }
        }
        return k;
    }

    public static byte[] encodeLength(int inLength) {
        int nLenBytes = lengthByteCount(inLength);
        byte[] buf = new byte[nLenBytes];

        if (nLenBytes == 1) {
            buf[0] = (byte) inLength;
        } else {
            buf[0] = (byte) ((nLenBytes - 1) | 128);

            for (int i = 0; i < nLenBytes - 1; ++i) {
                buf[nLenBytes - 1 - i] =
                        (byte) (((0xFF << i * 8) & inLength) >> (i * 8));
            }
        }

        return buf;
    }

    public static int readLengthSize(byte[] contentBytes, int pos) {
        int nLenBytes = 1;

        if ((contentBytes[(pos + 1)] & 0x80) != 0) {
            nLenBytes += (contentBytes[(pos + 1)] & 0x7F);
        }
        return nLenBytes;
    }

    public static byte[] copyRange(byte[] content, int off, int len) {
        byte[] nc = new byte[len];

        System.arraycopy(content, off, nc, 0, len);
        return nc;
    }

    public static int writeLength(long value, int length,
                                  byte[] targetBytes, int offset) {
        long mask = 0xFF;

        // Always writes two bytes, big-endian; the length argument is ignored.
        for (int k = 1; k >= 0; --k) {
            long write = (mask << (k * 8) & value) >> (k * 8);

            targetBytes[(2 + offset - 1 - k)] = (byte) (int) write;
        }

        return offset + 2;
    }
}
