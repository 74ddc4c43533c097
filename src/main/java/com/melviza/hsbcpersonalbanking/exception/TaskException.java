package com.melviza.hsbcpersonalbanking.exception;

/**
 * A task that ended without its result.
 */
public class TaskException extends Exception {

    private static final long serialVersionUID = 1L;

    public TaskException(String message) {
        super(message);
    }
}
