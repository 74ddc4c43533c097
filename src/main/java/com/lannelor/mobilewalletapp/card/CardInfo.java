package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.f.ProtocolException;

/**
 * Bit fields parsed from six bytes of card data.
 */
public class CardInfo {
    protected byte[] raw;

    protected byte typeBits;
    protected byte classBits;

    protected byte flagBit0Of0;

    protected byte flagBit6Of1;
    protected byte flagBit4Of1;
    protected byte flagBit3Of1;
    protected byte flagBit2Of1;

    protected byte highNibble;
    protected byte lowNibble;

    protected byte highBits3;
    protected byte flagBit3Of3;
    protected byte flagBit2Of3;
    protected byte flagBit1Of3;
    protected byte flagBit0Of3;

    protected byte highBits4;
    protected byte flagBit6Of4;
    protected byte flagBit5Of4;
    protected byte flagBit4Of4;
    protected byte flagBit3Of4;
    protected byte flagBit2Of4;
    protected byte flagBit1Of4;
    protected byte flagBit0Of4;

    protected byte highBits5;
    protected byte flagBit6Of5;
    protected byte flagBit5Of5;
    protected byte flagBit4Of5;
    protected byte flagBit3Of5;
    protected byte flagBit1Of5;
    protected byte flagBit0Of5;

    protected CardInfo() {
        this.raw = new byte[6];
        this.typeBits = (byte) 0;
        this.classBits = (byte) 0;
        this.flagBit0Of0 = (byte) 0;
        this.flagBit6Of1 = (byte) 0;
        this.flagBit4Of1 = (byte) 0;
        this.flagBit3Of1 = (byte) 0;
        this.flagBit2Of1 = (byte) 0;
        this.highNibble = (byte) 0;
        this.lowNibble = (byte) 0;
        this.highBits3 = (byte) 0;
        this.flagBit3Of3 = (byte) 0;
        this.flagBit2Of3 = (byte) 0;
        this.flagBit1Of3 = (byte) 0;
        this.flagBit0Of3 = (byte) 0;
        this.highBits4 = (byte) 0;
        this.flagBit5Of4 = (byte) 0;
        this.flagBit6Of4 = (byte) 0;
        this.flagBit4Of4 = (byte) 0;
        this.flagBit3Of4 = (byte) 0;
        this.flagBit2Of4 = (byte) 0;
        this.flagBit1Of4 = (byte) 0;
        this.flagBit0Of4 = (byte) 0;
        this.highBits5 = (byte) 0;
        this.flagBit6Of5 = (byte) 0;
        this.flagBit5Of5 = (byte) 0;
        this.flagBit4Of5 = (byte) 0;
        this.flagBit3Of5 = (byte) 0;
        this.flagBit1Of5 = (byte) 0;
        this.flagBit0Of5 = (byte) 0;
    }

    public CardInfo(byte[] data, int offset, int length) throws ProtocolException {
        this.raw = new byte[6];
        this.typeBits = (byte) 0;
        this.classBits = (byte) 0;
        this.flagBit0Of0 = (byte) 0;
        this.flagBit6Of1 = (byte) 0;
        this.flagBit4Of1 = (byte) 0;
        this.flagBit3Of1 = (byte) 0;
        this.flagBit2Of1 = (byte) 0;
        this.highNibble = (byte) 0;
        this.lowNibble = (byte) 0;
        this.highBits3 = (byte) 0;
        this.flagBit3Of3 = (byte) 0;
        this.flagBit2Of3 = (byte) 0;
        this.flagBit1Of3 = (byte) 0;
        this.flagBit0Of3 = (byte) 0;
        this.highBits4 = (byte) 0;
        this.flagBit5Of4 = (byte) 0;
        this.flagBit6Of4 = (byte) 0;
        this.flagBit4Of4 = (byte) 0;
        this.flagBit3Of4 = (byte) 0;
        this.flagBit2Of4 = (byte) 0;
        this.flagBit1Of4 = (byte) 0;
        this.flagBit0Of4 = (byte) 0;
        this.highBits5 = (byte) 0;
        this.flagBit6Of5 = (byte) 0;
        this.flagBit5Of5 = (byte) 0;
        this.flagBit4Of5 = (byte) 0;
        this.flagBit3Of5 = (byte) 0;
        this.flagBit1Of5 = (byte) 0;
        this.flagBit0Of5 = (byte) 0;
        if (length != 6 || offset + length > data.length) {
            throw new ProtocolException();
        }
        System.arraycopy(data, offset, this.raw, 0, length);
        this.typeBits = (byte) ((this.raw[0] & 48) >> 4);
        this.classBits = (byte) ((this.raw[0] & 192) >> 6);
        this.flagBit0Of0 = (byte) (this.raw[0] & 1);
        this.flagBit6Of1 = (byte) (this.raw[1] & 64);
        this.flagBit4Of1 = (byte) (this.raw[1] & 16);
        this.flagBit3Of1 = (byte) (this.raw[1] & 8);
        this.flagBit2Of1 = (byte) (this.raw[1] & 4);
        this.highNibble = (byte) (((this.raw[2] & 240) >> 4) & 15);
        this.lowNibble = (byte) (this.raw[2] & 15);
        this.highBits3 = (byte) (this.raw[3] & 128);
        this.flagBit3Of3 = (byte) (this.raw[3] & 8);
        this.flagBit2Of3 = (byte) (this.raw[3] & 4);
        this.flagBit1Of3 = (byte) (this.raw[3] & 2);
        this.flagBit0Of3 = (byte) (this.raw[3] & 1);
        this.highBits4 = (byte) (this.raw[4] & 128);
        this.flagBit6Of4 = (byte) (this.raw[4] & 64);
        this.flagBit5Of4 = (byte) (this.raw[4] & 32);
        this.flagBit4Of4 = (byte) (this.raw[4] & 16);
        this.flagBit3Of4 = (byte) (this.raw[4] & 8);
        this.flagBit2Of4 = (byte) (this.raw[4] & 4);
        this.flagBit1Of4 = (byte) (this.raw[4] & 2);
        this.flagBit0Of4 = (byte) (this.raw[4] & 1);
        this.highBits5 = (byte) (this.raw[5] & 128);
        this.flagBit6Of5 = (byte) (this.raw[5] & 64);
        this.flagBit5Of5 = (byte) (this.raw[5] & 32);
        this.flagBit4Of5 = (byte) (this.raw[5] & 16);
        this.flagBit3Of5 = (byte) (this.raw[5] & 8);
        this.flagBit1Of5 = (byte) (this.raw[5] & 2);
        this.flagBit0Of5 = (byte) (this.raw[5] & 1);
    }

    public byte getTypeBits() {
        return this.typeBits;
    }

    public byte getClassBits() {
        return this.classBits;
    }
}
