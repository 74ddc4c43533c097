/*
 * Contract for a channel that sends APDUs to one applet, reports its AID and can be closed.
 */
package com.lannelor.mobilewalletapp.f;

public interface CardChannel {

    byte[] transmit(byte[] apdu, boolean resetApplet);

    String getAid();

    void close();

}
