package com.f.a.a.a;

/**
 * The token's properties, as the app reads them (the token library's TokenInfo).
 */
public interface c_2 {
    /** @return the serial number */
    String a();
}
