package com.melviza.hsbcpersonalbanking.config.parser;

/**
 * A configuration document that cannot be read.
 */
public class ConfigParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigParseException(String message) {
        super(message);
    }

    public ConfigParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
