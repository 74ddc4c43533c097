/*
 * Reads BER-TLV length fields: sizeOfLength gives how many bytes the field takes and decodeLength
 * gives its value, both reading from the field's first byte.
 */
package com.lannelor.mobilewalletapp.utils.tlv;

public class BerLength {

    /**
     * First bytes 81 to 84 announce one to four more length bytes, so the field takes that count
     * plus one; every other first byte is a one-byte field.
     */
    public static int sizeOfLength(byte[] buffer, int offset) {
        if (buffer[offset] == (byte)0x81)      // 81 4D 26
            return 2;
        else if (buffer[offset] == (byte)0x82) // 82 01 4D 26
            return 3;
        else if (buffer[offset] == (byte)0x83) // 83 00 01 4D 26
            return 4;
        else if (buffer[offset] == (byte)0x84) // 84 00 00 01 4D 26
            return 5;
        else
            return 1;                      // 01 26
    }

    public static int decodeLength(byte[] buffer, int offset) {
        // Values 01 to 7F are the length itself; 81 to 84 read big-endian bytes, so 82 01 4D gives
        // 0x014D = 333. Any other first byte, including 00, is returned unsigned.
        if (buffer[offset] > 0x00 && (buffer[offset]&0xff) < 0x80)
            return (buffer[offset]&0xff);   // 0A [...]
        else if (buffer[offset] == (byte)0x81)      // 81 4D 26
            return (buffer[offset+1]&0xff);
        else if (buffer[offset] == (byte)0x82)      // 82 01 4D 26
            return ((buffer[offset+1]&0xff)<<8)|
                    (buffer[offset+2]&0xff);
        else if (buffer[offset] == (byte)0x83)      // 83 00 01 4D 26
            return ((buffer[offset+1]&0xff)<<16)|
                    ((buffer[offset+2]&0xff)<<8)|
                    (buffer[offset+3]&0xff);
        else if (buffer[offset] == (byte)0x84)      // 84 00 00 01 4D 26
            return ((buffer[offset+1]&0xff)<<24)|
                    ((buffer[offset+2]&0xff)<<16)|
                    ((buffer[offset+3]&0xff)<<8)|
                    (buffer[offset+4]&0xff);
        else return (buffer[offset]&0xff);
    }
}
