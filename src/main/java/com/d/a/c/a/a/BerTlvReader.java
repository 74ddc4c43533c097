package com.d.a.c.a.a;

/**
 * Reads BER-TLV objects (ISO 7816-4 / EMV tags and lengths) from a byte buffer.
 */
public class BerTlvReader {

    private final byte[] data;

    public BerTlvReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * @return the offset just past the tag that starts at the given offset
     */
    public int skipTag(int offset) {
        int pos = offset;
        if ((data[pos++] & 0x1F) == 0x1F) {
            // subsequent tag bytes follow while bit 8 is set
            while ((data[pos++] & 0x80) == 0x80) {
                // continue
            }
        }
        return pos;
    }

    /**
     * @return the number of bytes of the length field at the given offset
     */
    public int lengthSize(int offset) {
        int first = data[offset] & 0xFF;
        return first < 0x80 ? 1 : 1 + (first & 0x7F);
    }

    /**
     * @return the value length coded at the given offset
     */
    public int readLength(int offset) {
        int first = data[offset] & 0xFF;
        if (first < 0x80) {
            return first;
        }
        int len = 0;
        for (int i = 1; i <= (first & 0x7F); i++) {
            len = (len << 8) | (data[offset + i] & 0xFF);
        }
        return len;
    }

    /**
     * Finds a tag among the TLV objects laid one after the other in [offset, end).
     *
     * @return the offset of the value of the first object with that tag, or -1; its length is at
     * {@code result[1]}: the array holds value offset and value length
     */
    public int[] find(byte[] tag, int offset, int end) {
        int pos = offset;
        while (pos < end) {
            if (data[pos] == 0x00 || data[pos] == (byte) 0xFF) {
                // padding between objects
                pos++;
                continue;
            }
            int tagEnd = skipTag(pos);
            int valueOffset = tagEnd + lengthSize(tagEnd);
            int valueLength = readLength(tagEnd);
            if (valueOffset + valueLength > end) {
                return null;
            }
            if (tagEnd - pos == tag.length && regionEquals(pos, tag)) {
                return new int[]{valueOffset, valueLength};
            }
            pos = valueOffset + valueLength;
        }
        return null;
    }

    private boolean regionEquals(int offset, byte[] tag) {
        for (int i = 0; i < tag.length; i++) {
            if (data[offset + i] != tag[i]) {
                return false;
            }
        }
        return true;
    }
}
