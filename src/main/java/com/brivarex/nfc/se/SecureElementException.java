/*
 * Unchecked error for secure element failures, optionally wrapping a cause.
 */
package com.brivarex.nfc.se;

public class SecureElementException extends RuntimeException {
    public SecureElementException(String error) {
        super(error);
    }

    public SecureElementException(String error, Throwable e) {
        super(error, e);
    }
}
