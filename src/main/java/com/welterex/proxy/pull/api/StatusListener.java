/*
 * Callback receiving a session's final status code.
 */
package com.welterex.proxy.pull.api;

// Listener interface.

public interface StatusListener {
    public void notifyEnd(int statusCode);
}
