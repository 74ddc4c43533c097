package com.melviza.hsbcpersonalbanking.json;

/**
 * A json document that cannot be read.
 */
public class JsonParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public JsonParserException() {
        super();
    }

    public JsonParserException(String message) {
        super(message);
    }

    public JsonParserException(Exception cause) {
        super(cause);
    }
}
