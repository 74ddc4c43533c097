package com.melviza.hsbcpersonalbanking.nfc;

import com.brivarex.nfc.se.omapi.OMApiHelperImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Puts the tests' EseCard into the OMAPI stand-in's eSE reader: the commands sent to it reach the card. */
@Implements(OMApiHelperImpl.class)
public class ShadowEseReader {

    @Implementation
    public byte[] transmit(byte[] aid, byte[] apdu) {
        return EseCard.current.transmit(aid, apdu);
    }
}
