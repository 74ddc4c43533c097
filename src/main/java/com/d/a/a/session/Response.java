/*
 * Builds a response APDU from raw card bytes ending in SW1 SW2, trimming the data to the expected
 * length Le where a case applies.
 */
package com.d.a.a.session;

class Response {

    private byte[] data = null;
    public byte sw1;
    public byte sw2;
    int length = 0;
    private boolean complete = false;

    // From rq into response buffer
    public Response(byte[] dataIn, int le, boolean enableGetResponse) throws Exception {
        int neValue = 0;
        if (dataIn == null) {
            throw new Exception("APDU response data null.");
        }
        if (dataIn.length < 2) {
            throw new Exception("APDU response data invalid.");
        }

        sw1 = (byte) dataIn[dataIn.length - 2];
        sw2 = (byte) dataIn[dataIn.length - 1];
        int currentLength = dataIn.length - 2;
        complete = false;
        // Example: 10 input bytes, le 4, status 90 00, no get-response: isStatusOk is false and 4
        // is not above 8, so neValue is 4 and data holds 4 bytes plus the status, length 6.
        if (le == 0 || isStatusOk() || enableGetResponse) { // all data responsed, Le >= Lr, no Length sw, 2 bytes sw remain.
            neValue = currentLength;
            complete = true;
        } else if (le > currentLength) {
            complete = true;
            neValue = currentLength;
        } else if (le != -1) {
            complete = true;
            neValue = le;
        } else { // le == -1. are there any data at all?
            // neValue == 0.
        }
        // With le -1 and no earlier case, neValue is 0, so only SW1 SW2 are kept and complete
        // stays false, which makes buildScript skip this response.
        length = neValue + 2;

        data = new byte[length];

        System.arraycopy(dataIn, 0, data, 0, length - 2);

        data[length - 2] = sw1;
        data[length - 1] = sw2;
    }

    public final byte[] getData() {
        return data;
    }

    public final boolean isStatusOk() {
        // Returns true for every status except 90 00, 61xx, 62xx and 63xx with a non-zero SW2.
        return !(sw1 == (byte) 0x90 && sw2 == 0x00 || sw1 == (byte) 0x61 || sw1 == (byte) 0x62 || sw1 == (byte) 0x63 && sw2 != 0x00);
    }

    public final boolean isComplete() {
        return complete;
    }
}
