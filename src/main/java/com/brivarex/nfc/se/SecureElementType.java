package com.brivarex.nfc.se;

/**
 * An enum for determine which secure element/form factor is in use
 */
public enum SecureElementType {
    EMBEDDED_SE,
    SIM_SE
}
