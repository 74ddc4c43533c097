package com.d.a.a.session;

// Refs:
// [ISO7816-4] DIS 7816-4.





class ApduScripts {
    private static int readLength(byte[] s, int offset, int nrLen) throws Exception {
        int len = 0;
        if (nrLen == 1) {
            len = (int) (s[offset + 1] & 0xFF);
        } else {
            for (int i = 0; i < nrLen - 1; i++) {
                int j = nrLen - i;
                len += ((s[offset + j] & 0xFF) << (i * 8));
            }
        }
        if (len < 5) {
            throw new Exception("Invalid APDU length (should be > 4) = " + len);
        }
        return len;
    }

    /** Parses an expanded APDU script.
     *
     * @param script the script to parse
     *
     * @exception Exception if either the input script is invalid or an internal
     *                      error has occurred.
     */
    public static java.util.Vector parseScript(byte[] script) throws Exception {
        java.util.Vector collection = new java.util.Vector();

        // [ISO7816-4] - §3.8.1.1 - Expanded mode
        // The initial byte is used to distinguish the two modes: the values 0 to FE are reserved
        // for the short mode both in command and response APDUs. The values FF and AA indicate
        // interindustry and proprietary extended mode respectively.
        if ((script[0] & 0xFF) != 0xAA) {
            throw new Exception("The script should be an expanded script and start with 0xAA. The first tag is actually " + (script[0] & 0xFF));
        }

        // [ISO7816-4] - §5.4 - Compact TLV Objects: Tag, Length, Value

        // Process and returns the script length TLV
        int startLengthPos = -1;
        int apduCount = 0; // always 0
        if ((script[1] & 0x80) == 0) {
            // Compact
            startLengthPos = 2 + apduCount;
            int lScript = (script[1] & 0x7F) & 0xFF;
            if (script.length != lScript + 2) { // +2 for the tag and "length" bytes
                throw new Exception("The length of the expanded script is inconsistent. The TLV indicates " + (lScript + 2) + " but the script length is actually " + script.length);
            }
        } else {
            // Expanded
            int lengthSize = (script[1] & 0x7F) & 0xFF;
            startLengthPos = 2 + lengthSize + apduCount;
            int shift = 0;
            // Processes the value
            int lScript = 0;
            for (int i = 0; i < lengthSize; i++, shift += 8) {
                lScript += (script[1 + lengthSize - i] & 0xFF) << shift;
            }
            if (script.length != lScript + startLengthPos) {
                throw new Exception("Expanded script inconsistent: The TLV indicates a script length of " + (startLengthPos + lScript) + " but the script length is actually " + script.length);
            }
        }

        int offset = 0 + startLengthPos;
        boolean lastTlv = offset == script.length;

        while (!lastTlv) {
            // [ISO7816-4] - §9.2.2 - Expanded mode
            // C-APDU:
            // Command header 00-03 (4 bytes)
            // Expanded Lc      02 01-03 00-7F 7F-FFFF (2 or 3 or 4 bytes)
            // Command data     04 00-             (conditional, variable # bytes)
            // Expanded Le      05 00-02 01-03 00-7F 7F-FFFF (1 or 2 or 3 bytes)
            // Response data    06 00-             (conditional, variable # bytes)
            // R-APDU:
            // Response data    20 00-             (conditional, variable # bytes)
            // SW1,SW2          21 02             (2 bytes)

            // C-APDU tag
            if (script[offset] != 0x22) {
                throw new Exception("Expanded script inconsistent: C-APDU tag not found at pos :" + offset);
            }

            // the length is read relative to the tag position
            int lengthSize = BerLength.readLengthSize(script, offset);
            int lenCApdu = readLength(script, offset, lengthSize);
            offset += lengthSize + 1;
            byte[] cApdu = BerLength.copyRange(script, offset, lenCApdu);

            // Adds the APDU to the resulting Vector.
            Apdu apdu = new Apdu(cApdu);
            collection.addElement(apdu);

            offset += lenCApdu;

            // Loop exit condition for an expanded APDU script:
            // Goes through the expanded script Tags until the script end is reached.
            if (offset == script.length) {
                lastTlv = true;
            }
        }
        return collection;
    }

    /**
     * Builds the expanded script response to send over the link.
     *
     * @exception Exception when the parameter list is null.
     */
    public static byte[] buildScript(java.util.Vector v) throws Exception {
        int i;
        Response resp;

        if (v == null) {
            throw new Exception("No response APDU");
        }

        // Computes the script content size.
        int valueSize = 4; // response counter
        for (i = 0; i < v.size(); i++) {
            resp = (Response) v.elementAt(i);
            if (resp.isComplete()) {
                int size = resp.length;
                int headerSize = 1 + BerLength.lengthByteCount(size);
                valueSize += headerSize + size;
            }
        }

        int headerSize = 1 + BerLength.lengthByteCount(valueSize);

        // Builds the script
        byte[] script = new byte[headerSize + valueSize];

        int offset;
        // Output example:
        //   $00          $AB         (1 byte)
        //   $00          Length      (1-3 bytes)
        //   $00          $80         (1 byte)
        //   $00          $02         (1 byte)
        //   $00          Length      (1-3 bytes)
        //   $00          2 byte number of RAPDUs, N
        //   $00          $23         (1 byte)
        //   $00          Length      (1-3 bytes)
        //   $00          Data        (N bytes)
        //   $00          SW1         (1 byte)
        //   $00          SW2         (1 byte)
        offset = 0;
        // Tag
        script[offset++] = (byte) 0xAB;

        // Length
        byte[] encodedValueSize = BerLength.encodeLength(valueSize);
        System.arraycopy(encodedValueSize, 0, script, offset, encodedValueSize.length);
        offset += encodedValueSize.length;

        // Tag (1 byte)
        script[offset++] = (byte) 0x80;
        // response counter tag
        script[offset++] = (byte) 0x02;

        // response counter Length
        offset = BerLength.writeLength(v.size(), 2, script, offset);

        int sw;

        // All responses:
        for (i = 0; i < v.size(); i++) {
            resp = (Response) v.elementAt(i);
            int respSize = resp.length;

            if (resp.isComplete()) {
                // APDU response

                byte[] respData = resp.getData();

                // Tag
                script[offset++] = (byte) 0x23; // Response Data Object Tag: r-mapped | response

                // Length
                byte[] enc = BerLength.encodeLength(respSize);
                System.arraycopy(enc, 0, script, offset, enc.length);
                offset += enc.length;

                // Data
                System.arraycopy(respData, 0, script, offset, respSize - 2);
                offset += respSize - 2;

                // SW1
                sw = (byte) resp.sw1;
                script[offset++] = (byte) sw;
                // SW2
                sw = (byte) resp.sw2;
                script[offset++] = (byte) sw;
            }
        }
        return script;
    }
}
