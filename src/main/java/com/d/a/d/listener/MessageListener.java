/*
 * Single-method callback receiving an int type and any payload object.
 */
package com.d.a.d.listener;

public interface MessageListener {
    void onMessage(int type, Object message);
}
