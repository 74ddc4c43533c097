package com.melviza.hsbcpersonalbanking.exception;

/**
 * A configuration that is missing or cannot be read.
 */
public class ConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
