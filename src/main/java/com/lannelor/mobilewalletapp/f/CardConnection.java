/*
 * Low-level link to the card that selects applets by raw AID bytes, transmits APDUs, disconnects
 * and reports its state.
 */
package com.lannelor.mobilewalletapp.f;

public interface CardConnection {
    void disconnect();

    byte[] selectApplet(byte[] aid);

    boolean isConnected();

    byte[] transmit(byte[] data);

    boolean isSecureReady();

    CardApplet getApplet();

}
