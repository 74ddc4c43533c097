/*
 * Handles the TLVs inside the nested template for RecordData. It accepts only tags 5F44, 5F50 and
 * 5F45 and throws TlvException on any other two-byte tag. One-byte tags are ignored without error.
 * label and name start as empty strings and are never null after parsing, while data stays null
 * when 5F44 is absent.
 */
package com.lannelor.mobilewalletapp.f;

import com.lannelor.mobilewalletapp.utils.tlv.TlvException;
import com.lannelor.mobilewalletapp.utils.tlv.TlvHandler;

public class RecordParser extends TlvHandler {

    private byte[] data;
    private String label = "";
    private String name = "";

    public String getLabel() {
        return label;
    }

    @Override
    public void onByteTag(byte tag, int length, byte[] value, int offset) {
    }

    @Override
    public void onShortTag(short tag, int length, byte[] value, int offset) throws TlvException {
        switch (tag) {

        case 0x5f44:
            this.data = new byte[length];
            // Copied because value is the parser's shared buffer.
            System.arraycopy(value, offset, this.data, 0, length);
            break;

        case (short) 0x5f50:
            this.label = new String(value, offset, length);
            break;

        case (short) 0x5f45:
            this.name = new String(value, offset, length);
            break;

        default:
            throw new TlvException();
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }
}
