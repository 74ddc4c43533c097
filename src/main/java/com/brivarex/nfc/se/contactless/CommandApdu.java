/*
 * Builds a short command APDU: a four-byte header of CLA, INS, P1 and P2, followed by a growing
 * data list and serialized with a single length byte. Instances come from of or ofHex, take data
 * through chained append calls, and toBytes fills in the length and lays out header then data.
 */
package com.brivarex.nfc.se.contactless;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CommandApdu {

    /**
     * Slot 4 holds the length byte and is written only by toBytes.
     */
    private final byte[] header = new byte[5];
    private final List<Byte> data = new ArrayList<>();

    private CommandApdu(byte cla, byte ins, byte p1, byte p2) {
        header[0] = cla;
        header[1] = ins;
        header[2] = p1;
        header[3] = p2;
    }

    private static byte parseHexByte(String hexStr, String name) {
        // Every byte is represented by two characters in hex
        if (hexStr.length() != 2) {
            throw new IllegalArgumentException("argument " + name + " must represent a single byte in hex, which is two chars long, "
                    + name + " is " + hexStr.length() + " chars long");
        }
        try {
            // The length is already two chars, so the decoded array holds exactly one byte;
            // non-hex characters still throw DecoderException.
            return Hex.decodeHex(hexStr.toCharArray())[0];
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Unable to decode " + name, e);
        }
    }

    public static CommandApdu of(byte cla, byte ins, byte p1, byte p2) {
        return new CommandApdu(cla, ins, p1, p2);
    }

    public static CommandApdu ofHex(String claHex, String insHex, String p1Hex, String p2Hex) {
        return of(parseHexByte(claHex, "cla"), parseHexByte(insHex, "ins"), parseHexByte(p1Hex, "p1"), parseHexByte(p2Hex, "p2"));
    }

    public CommandApdu appendHex(String hex) {
        try {
            // The whole string is decoded before any byte is added, so bad or odd-length hex
            // leaves the data unchanged.
            for (byte b : Hex.decodeHex(hex.toCharArray())) {
                data.add(b);
            }
            return this;
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Unable to decode hex string " + hex, e);
        }
    }

    public CommandApdu appendData(byte[] data) {
        for (byte b : data) {
            this.data.add(b);
        }
        return this;
    }



    public byte[] toBytes() {
        if (data.size() > 0xff) {
            throw new IllegalStateException("Command Message is larger then 255 bytes.  Although APDU commands can have up to 3 bytes of lenght information, the VMPA and PPSE only ever require a single byte and as such lengths requiring more than a single byte are not supported.");
        }
        // Size is at most 255 here, so the cast fits one byte, e.g. 200 bytes gives 0xC8; a later
        // toBytes after more appends rewrites it.
        header[4] = (byte)data.size();
        byte[] bytes = new byte[header.length + data.size()];
        System.arraycopy(header, 0, bytes, 0, header.length);
        for (int i = 0; i < data.size(); i++) {
            bytes[i+5] = data.get(i);
        }
        return bytes;
    }

}
