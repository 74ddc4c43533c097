/*
 * Parses a raw command APDU into header bytes and an optional Lc or Le, and keeps a copy whose
 * last byte is always 0x00. A trailing Le byte is dropped and replaced with 0x00, and a command
 * without Le gets 0x00 appended. ApduParser builds one instance per 0x86 element, and
 * CardTransaction sends getData() unchanged.
 */
package com.d.a.d.apdu;

class ApduCommand {
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private int lc;
    private int le;
    private byte[] data = null;

    public ApduCommand(byte[] commandData) throws Exception {
        if (commandData == null)
            throw new Exception("APDU command data null or invalid.");

        cla = commandData[0];
        ins = commandData[1];
        p1 = commandData[2];
        p2 = commandData[3];

        int dataLen = 0;

        if (commandData.length < 5)
            throw new Exception("APDU command length < 5. NOT SUPPORTED");

        // Exactly five bytes means the header plus Le with no data, so only the four header bytes
        // are copied.
        if (commandData.length == 5) {

            le = (commandData[4] & 0xFF);

            dataLen = commandData.length - 1;
        } else {
            lc = (commandData[4] & 0xFF);

            // With Lc = 3, an 8-byte array has no Le, a 9-byte array carries Le as its last byte,
            // and any other size is rejected.
            if (commandData.length < (lc + 4 + 1)) {
                throw new Exception("APDU command length invalid (< lc + 1 + 4). classByte = " + cla + " instrByte = " + ins + " p1 = " + p1 + " p2 = " + p2 + " lc = " + lc);
            } else if (commandData.length == (lc + 1 + 4)) {

                le = -1;
                dataLen = commandData.length;
            } else if (commandData.length == lc + 1 + 4 + 1) {

                le = (commandData[commandData.length - 1] & 0xFF);

                dataLen = commandData.length - 1;
            } else {
                throw new Exception("APDU command length invalid (> lc + 1 + 4 + 1). classByte = " + cla + " instrByte = " + ins + " p1 = " + p1 + " p2 = " + p2 + " lc = " + lc);
            }
        }

        // The extra slot defaults to 0, so every path ends the buffer with 0x00.
        data = new byte[dataLen + 1];
        System.arraycopy(commandData, 0, data, 0, dataLen);
        if (le == -1)
            data[data.length - 1] = 0x00;

    }

    public final byte[] getData() {
        return data;
    }

}
