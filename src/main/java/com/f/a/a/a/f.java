package com.f.a.a.a;

/**
 * An OTP's or signature's response, as the app reads it (the token library's OtpResult).
 */
public interface f {
    /** @return the code */
    String a();

    /** @return the return code, 0 on success */
    int b();

    /** @return the new dynamic vector */
    byte[] c();
}
