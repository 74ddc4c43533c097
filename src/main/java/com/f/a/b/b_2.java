package com.f.a.b;

import unnamed.ByteUtil;

/**
 * The token library's utilities.
 */
public class b_2 {
    /**
     * @return the hex form of the bytes
     */
    public static String a(byte[] data) {
        return ByteUtil.bytesToHex(data);
    }
}
