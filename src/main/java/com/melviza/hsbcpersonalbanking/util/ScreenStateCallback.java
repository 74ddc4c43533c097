package com.melviza.hsbcpersonalbanking.util;

/**
 * Told when the device's screen turns on or off.
 */
public interface ScreenStateCallback {

    void onScreenOn();

    void onScreenOff();
}
