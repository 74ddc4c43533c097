/*
 * Bridges the TSM agent's link interface to the secure element through the OMAPI helper.
 * exchangeHex selects an applet and remembers its AID. sendBytes sends later commands to that AID
 * and keeps the full reply for readResponse, and isReady closes the session and forgets the AID.
 * The AID and the last response are instance state, so calls must run in the order select, send,
 * read, close.
 */
package com.brivarex.nfc.se.tsm;

import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.contactless.ByteArrays;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.omapi.OMApiHelper;
import com.brivarex.nfc.se.validation.ArgumentValidator;
import com.quavotix.agent.SkmsLink;

import org.slf4j.Logger;

import java.io.IOException;

/**
 * Channel that relays APDUs from the TSM agent to the secure element and back.
 */
public class TsmChannel implements SkmsLink {
    private final OMApiHelper seWrapper;
    /**
     * Set by exchangeHex and used by every sendBytes; it is null before the first select and after
     * isReady.
     */
    private byte[] aid;
    private byte[] lastResponse;

    private static final Logger log = new LevelLogger(TsmChannel.class);

    public TsmChannel(OMApiHelper seWrapper) {
        this.seWrapper = seWrapper;
    }

    @Override
    public int sendBytes(byte[] apdu) throws IOException {
        ArgumentValidator.checkNotNull(apdu, "apdu");
        int rapdu;
        log.debug("exchangeAPDU: {}", HexUtils.toHex(apdu));
        try {
            lastResponse = seWrapper.transmit(aid, apdu);
            // Only the trailing status word is returned as an int: a reply ending in 90 00 becomes
            // the hex string 9000, which parses to 36864.
            rapdu = Integer.parseInt(ByteArrays.lastTwoBytesAsHex(lastResponse),
                    16);
        } catch (SecureElementException e) {
            log.error("Unable to send command", e);
            throw new IOException("Unable to send command " + HexUtils.toHex(apdu), e);
        }
        return rapdu;
    }

    /**
     * Return the full response to the last APDU sent.
     */
    @Override
    public byte[] readResponse() {
        if (lastResponse == null) {
            throw new IllegalStateException("No command has been previously run to retrieve APDU data");
        }
        return lastResponse;
    }

    @Override
    public byte[] exchangeHex(String aidHex) throws IOException {
        ArgumentValidator.checkNotNull((Object) aidHex, "aid");
        byte[] response;
        log.debug("Opening channel to {}", aidHex);
        try {
            // The AID is stored before the select call, so it stays set even if the select throws.
            this.aid = HexUtils.fromHex(aidHex);
            response = seWrapper.getSelectResponse2(aid);
        } catch (SecureElementException e) {
            log.error("Unable to open channel", e);
            throw new IOException(e);
        }
        return response;
    }

    /**
     * Close the channel and forget the current AID.
     */
    @Override
    public boolean isReady() {
        log.debug("Closing channel, current aid is {}", HexUtils.toHex(this.aid));
        seWrapper.closeSession();
        this.aid = null;
        return true;
    }
}
