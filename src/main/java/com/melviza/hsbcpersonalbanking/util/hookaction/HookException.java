package com.melviza.hsbcpersonalbanking.util.hookaction;

/**
 * A hook's request can't be served: a parameter is missing or wrong, or the hook failed.
 */
public class HookException extends Exception {

    private static final long serialVersionUID = 1L;

    public HookException() {
        super();
    }

    public HookException(String message) {
        super(message);
    }
}
