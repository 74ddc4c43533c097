/*
 * Splits an expanded issuer script TLV into ApduCommand objects. It checks the outer tag against
 * the expected one, requires the declared length to match the array exactly and skips an optional
 * 9F18 element. It then reads consecutive 0x86 elements until the end of the array. Each element's
 * value is sized by readLength and handed to ApduCommand, so malformed commands surface as
 * exceptions from either class.
 */
package com.d.a.d.apdu;

import com.d.a.c.b.HexUtil;

import java.util.Vector;

class ApduParser {

    /**
     * lengthBytes counts the whole length field. For one byte, the byte after the tag is the
     * value; otherwise that first byte is skipped and the remaining lengthBytes - 1 bytes are
     * summed big-endian. For example, 82 01 04 with lengthBytes 3 gives 0x0104 = 260. Values under
     * 5 are refused because ApduCommand needs at least five bytes.
     */
    private static int readLength(byte[] script, int offset, int lengthBytes) throws Exception {
        int length = 0;


        if (lengthBytes == 1) {
            length = script[offset + 1] & 0xFF;
        } else {

            for (int i = 0; i < lengthBytes - 1; i++) {
                int v = (script[offset + lengthBytes - i] & 0xFF) << (i * 8);
                length += v;
            }
        }


        if (length < 5) {
            throw new Exception("Invalid APDU length (should be > 4) = " + length);
        }

        return length;

    }

    public static Vector parseScript(int scriptTag, byte[] script) throws Exception {

        Vector commandList = new Vector();

        int pos = 0;

        int nextTag = (script[pos] & 0xFF);

        if (nextTag != (scriptTag)) {
            throw new Exception("The script should be an expanded script and start with " + HexUtil.toHex(scriptTag) + " The first tag is actually " + (script[0] & 0xFF));
        }

        pos++;

        int length = 0;
        // Short form: a clear high bit makes the byte itself the length, so a script starting 72
        // 10 must be exactly 18 bytes long.
        if ((script[pos] & 0x80) == 0) {
            length = script[pos] & 0x7F & 0xFF;
            pos++;

            if (script.length != length + pos) {
                throw new Exception("The length of the expanded script is inconsistent. The TLV indicates " + (length + pos) + " but the script length is actually " + script.length);
            }

        } else {
            // Long form: the low seven bits count the length bytes that follow, so 72 81 C8 gives
            // length 200, pos 3 and a required array size of 203.
            int lengthBytes = (script[pos] & 0x7F & 0xFF);
            pos++;

            length = 0;

            // length bytes are big-endian, the last one is at pos + lengthBytes - 1
            for (int i = 0; i < lengthBytes; i++) {
                int v = (script[pos - 1 + lengthBytes - i] & 0xFF) << (i * 8);
                length += v;
            }
            pos += lengthBytes;

            if (script.length != length + pos) {
                throw new Exception("Expanded script inconsistent: The TLV indicates a script length of " + (pos + length) + " but the script length is actually " + script.length);
            }

        }

        // pos steps onto the second tag byte so the 9F18 element can be skipped as if its tag were
        // one byte, with its value length taken from the single following byte.
        if (script[pos] == (byte) 0x9f && script[pos + 1] == (byte) 0x18) {
            pos++;

            int skipToPos = pos + (TlvUtil.getLengthFieldSize(script, pos) + 1) + (script[pos + 1] & 0xFF);
            pos = skipToPos;
        }

        boolean commandsLoaded = false;
        while (!commandsLoaded) {
            nextTag = script[pos] & 0xFF;

            if (nextTag != 0x86) {
                throw new Exception("Expanded script inconsistent: C-APDU tag not found at pos :" + pos);
            }

            int lengthBytes = TlvUtil.getLengthFieldSize(script, pos);
            int apduLen = readLength(script, pos, lengthBytes);
            int apduPos = pos + (1 + lengthBytes);

            byte[] apduData = TlvUtil.copyRange(script, apduPos, apduLen);
            ApduCommand newCommand = new ApduCommand(apduData);
            commandList.addElement(newCommand);
            pos = apduPos + apduLen;

            // The loop stops only when an element ends exactly at the array end.
            if (pos == script.length) {
                commandsLoaded = true;
            }
        }

        return commandList;
    }


}
