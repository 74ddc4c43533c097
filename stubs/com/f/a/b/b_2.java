/*
 * Stand-in for the soft-token SDK (obfuscated com.f.a.*, not served by Maven Central): see com.f.a.a.a_2.
 */
package com.f.a.b;

/**
 * Byte conversions of the SDK.
 */
public class b_2 {

    /**
     * @return the bytes in hexadecimal
     */
    public static String a(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
