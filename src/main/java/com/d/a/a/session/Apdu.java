package com.d.a.a.session;

class Apdu {
    private byte classByte, instrByte;
    private byte p1;
    private byte p2;
    private byte[] data = null;
    private int lc;
    private int le;

    /** Initializes an APDU.
     *
     * @param adpuIn the APDU to initialize
     *
     * @exception Exception when the APDU is malformed.
     */
    public Apdu(byte[] adpuIn) throws Exception {
        if (adpuIn == null) {
            // error
            throw new Exception("APDU command data null or invalid.");
        }

        classByte = adpuIn[0];
        instrByte = adpuIn[1];
        p1 = adpuIn[2];
        p2 = adpuIn[3];

        int dataLength = 0;
        if (adpuIn.length < 5) {
            throw new Exception("APDU command length < 5. NOT SUPPORTED");
        } else if (adpuIn.length == 5) // case 2s: Ne is Le
        {
            le = adpuIn[4] & 0xFF;
            dataLength = adpuIn.length - 1;
        } else { // adpuIn.length > 5
            lc = adpuIn[4] & 0xFF;
            if (adpuIn.length >= lc + 4 + 1) {
                // Le or not Le
                if (adpuIn.length == lc + 1 + 4) { // No Le
                    // case 3s: no Ne --> Le = none
                    le = -1;
                    dataLength = adpuIn.length;
                } else if (adpuIn.length == lc + 1 + 4 + 1) {
                    // case 4s
                    le = adpuIn[adpuIn.length - 1] & 0xFF;
                    dataLength = adpuIn.length - 1;
                } else {
                    throw new Exception("APDU command length invalid (> lc + 1 + 4 + 1). " + "classByte = " + classByte + " instrByte = " + instrByte + " p1 = " + p1 + " p2 = " + p2 + " lc = " + lc);
                }
            } else {
                throw new Exception("APDU command length invalid (< lc + 1 + 4). " + "classByte = " + classByte + " instrByte = " + instrByte + " p1 = " + p1 + " p2 = " + p2 + " lc = " + lc);
            }
        }

        data = new byte[dataLength + 1];
        System.arraycopy(adpuIn, 0, data, 0, dataLength);
        if (le == -1) { // If no Le, appends a zero Le byte
            data[data.length - 1] = (byte) 0x00;
        }
    }

    /** Gets the data to return to the terminal.
     */
    public final byte[] getData() {
        return data;
    }

    /** Gets the expected response length.
     *
     * @return -1 if no Le was present in the original APDU.
     */
    public final int getLe() {
        return le;
    }
}
