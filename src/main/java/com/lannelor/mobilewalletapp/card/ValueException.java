package com.lannelor.mobilewalletapp.card;

/**
 * The Class ValueException.
 */
public class ValueException extends RuntimeException {

    /**
     * Instantiates a new value exception.
     */
    public ValueException() {}

    /**
     * Instantiates a new value exception.
     *
     * @param message the message
     */
    public ValueException(String message) {
        super(message);
    }
}
