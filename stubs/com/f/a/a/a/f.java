/*
 * Stand-in for the soft-token SDK (obfuscated com.f.a.*, not served by Maven Central): see com.f.a.a.a_2.
 */
package com.f.a.a.a;

/**
 * The result of an OTP or a signature: its status, the response and the new dynamic vector.
 */
public class f {

    private final int status;
    private final String response;
    private final byte[] dynamicVector;

    public f(int status, String response, byte[] dynamicVector) {
        this.status = status;
        this.response = response;
        this.dynamicVector = dynamicVector;
    }

    public int b() {
        return status;
    }

    public String a() {
        return response;
    }

    public byte[] c() {
        return dynamicVector;
    }
}
