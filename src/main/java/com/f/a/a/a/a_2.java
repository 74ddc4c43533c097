package com.f.a.a.a;

/**
 * An activation's response, as the app reads it (the token library's ActivationResult).
 */
public interface a_2 {
    /** @return the static vector */
    byte[] a();

    /** @return the return code, 0 on success */
    int b();

    /** @return the dynamic vector */
    byte[] c();
}
