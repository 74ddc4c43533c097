package com.melviza.hsbcpersonalbanking.nfc.sim;

import com.brivarex.nfc.se.omapi.OMApiHelperImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Puts the tests' SimCard into the OMAPI stand-in's SIM reader: the commands sent to it reach the card. */
@Implements(OMApiHelperImpl.class)
public class ShadowSimReader {

    @Implementation
    public byte[] transmit(byte[] aid, byte[] apdu) {
        return SimCard.current.transmit(aid, apdu);
    }
}
