/*
 * Stand-in for the soft-token SDK (obfuscated com.f.a.*, not served by Maven Central): see com.f.a.a.a_2.
 */
package com.f.a.a.a;

/**
 * The result of a passcode change: its status and the new dynamic vector.
 */
public class g {

    private final int status;
    private final byte[] dynamicVector;

    public g(int status, byte[] dynamicVector) {
        this.status = status;
        this.dynamicVector = dynamicVector;
    }

    public int b() {
        return status;
    }

    public byte[] c() {
        return dynamicVector;
    }
}
