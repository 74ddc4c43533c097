package com.melviza.hsbcpersonalbanking.nfc;

import android.nfc.NfcAdapter;

import com.brivarex.nfc.se.NfcOemAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the OEM extension of the NFC controller (NfcAdapter.getCurrentSeRouteInfo/activateCardMode of
 * the eSE phones' firmware), which a stock Android has not: the route is the eSE's (0).
 */
@Implements(NfcOemAdapter.class)
public class ShadowNfcOemAdapter {
    public static int route = 0;

    @Implementation
    protected void __constructor__(NfcAdapter adapter) {
    }

    @Implementation
    public int getRouteInfo() {
        return route;
    }

    @Implementation
    public void switchToCardMode() {
    }
}
