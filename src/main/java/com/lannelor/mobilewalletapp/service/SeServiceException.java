package com.lannelor.mobilewalletapp.service;

/** The secure element service cannot give a session (not started, no reader, or the reader fails). */
public class SeServiceException extends Exception {

    public SeServiceException(String message) {
        super(message);
    }

    public SeServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
