/*
 * Checked exception thrown when a byte array cannot be parsed as TLV data.
 */
package com.brivarex.nfc.se.tlv;

public class TlvException extends Exception {

    public TlvException(final String message) {
        super(message);
    }

    public TlvException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
