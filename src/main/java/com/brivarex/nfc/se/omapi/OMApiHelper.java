package com.brivarex.nfc.se.omapi;

import com.brivarex.nfc.se.contactless.ResponseMatcher;

import org.simalliance.openmobileapi.SEService;

/**
 * Facade interface to the org.simalliance.openmobileapi stack
 */
public interface OMApiHelper {

    SEService getService();

    void setBasicMode(boolean b);

    void closeChannel(byte[] aid);

    boolean hasReader(String s);

    byte[] transmit(byte[] aid, byte[] apdu);

    /**
     * @throws SecureElementException on unexpected status word or error configuring the secure element
     */
    byte[] transmitAndCheck(byte[] aid, byte[] command, ResponseMatcher... responseMatchers);

    void closeSession();

    void openChannel(byte[] aid);

    void shutdown();

    /**
     * Opens (or reuses a cached) channel to the applet and returns its select response.
     */
    byte[] getSelectResponse2(byte[] aid);
}
