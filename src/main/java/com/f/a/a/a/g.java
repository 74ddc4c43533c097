package com.f.a.a.a;

/**
 * A passcode change's response, as the app reads it (the token library's AuthResult).
 */
public interface g {
    /** @return the return code, 0 on success */
    int b();

    /** @return the new dynamic vector */
    byte[] c();
}
