/*
 * Stand-in for the soft-token SDK (obfuscated com.f.a.*, not served by Maven Central): see com.f.a.a.a_2.
 */
package com.f.a.a.a;

/**
 * The result of an activation: its status, the static vector and the dynamic vector.
 */
public class a_2 {

    private final int status;
    private final byte[] staticVector;
    private final byte[] dynamicVector;

    public a_2(int status, byte[] staticVector, byte[] dynamicVector) {
        this.status = status;
        this.staticVector = staticVector;
        this.dynamicVector = dynamicVector;
    }

    public int b() {
        return status;
    }

    public byte[] a() {
        return staticVector;
    }

    public byte[] c() {
        return dynamicVector;
    }
}
