/*
 * Receives a finished CallbackTask with its ref; NO_REF (-1) means no ref.
 */
package com.melviza.hsbcpersonalbanking.callback;

public interface ActivityCallback {
    
    public static final int NO_REF = -1;
    
    void handleCallback(CallbackTask task, int ref);
}
