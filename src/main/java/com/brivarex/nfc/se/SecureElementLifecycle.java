/*
 * Lifecycle calls inherited by SecureElement and returned by the manager.
 */
package com.brivarex.nfc.se;

public interface SecureElementLifecycle {
    void open();

    void start();

    void stop();

    void close();
}
