/*
 * Stand-in for the soft-token SDK (obfuscated com.f.a.*, not served by Maven Central): see com.f.a.a.a_2.
 */
package com.f.a.a.a;

/**
 * The token's data: its serial.
 */
public class c_2 {

    private final String serial;

    public c_2(String serial) {
        this.serial = serial;
    }

    public String a() {
        return serial;
    }
}
