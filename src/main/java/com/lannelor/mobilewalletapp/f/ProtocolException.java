/*
 * Unchecked exception for a malformed response, an unexpected status word or an AID with no
 * matching applet.
 */
package com.lannelor.mobilewalletapp.f;

public class ProtocolException extends RuntimeException {

    public ProtocolException() {
    }

    public ProtocolException(String message) {
        super(message);
    }
}
