package com.melviza.hsbcpersonalbanking.nfc.activities;

import com.melviza.hsbcpersonalbanking.activities.OpenInAppActivity;

/**
 * The in-app browser that the NFC pages open (hook nfcOpenInApp, extras "url" and "needCustomStyle"): the
 * app's in-app browser as a screen of the NFC module.
 */
public class NfcOpenInAppActivity extends OpenInAppActivity {
}
