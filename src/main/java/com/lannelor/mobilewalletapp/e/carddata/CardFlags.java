package com.lannelor.mobilewalletapp.e.carddata;

public class CardFlags {

    public static final byte[] DEFAULT_MASK = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff};

    private byte flag = 1;

    private byte[] bytes = DEFAULT_MASK;


    public byte getFlag() {
        return flag;
    }

    public void setFlagAndBytes(byte newFlag, byte[] newBytes) {
        flag = newFlag;
        bytes = newBytes;

    }

    public byte[] getBytes() {
        return bytes;
    }

}
