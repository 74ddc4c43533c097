package com.brivarex.nfc.se.tsm;

/**
 * A  TsmException is thrown after the TSM task completes if there has been an unrecoverable error.
 */

public class TsmException extends Exception {

    private final TsmError error;

    public TsmException(TsmError error) {
        super(error.name());
        this.error = error;
    }

    public TsmException(TsmError error, String message) {
        super(message + " : " + error.name());
        this.error = error;
    }

    public TsmError getError() {
        return error;
    }

}
