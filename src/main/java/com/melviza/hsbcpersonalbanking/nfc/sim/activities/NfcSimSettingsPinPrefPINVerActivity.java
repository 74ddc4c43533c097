/*
 * PIN verification settings screen whose hooks build the NFC SIM variants of its locked-PIN
 * fragment and of its web view fragment; the web view fragment is given the supplied Bundle as its
 * arguments.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.SettingsPinPrefPINVerActivity;

public class NfcSimSettingsPinPrefPINVerActivity extends SettingsPinPrefPINVerActivity {
    @Override
    protected void createLockedFragment() {
        log.debug(getClass().getName() + "setPinLockedFragment");
        lockedFragment = new NfcSimPinLockedFragment();
    }

    @Override
    protected void initWebView(Bundle bundle) {
        log.debug(getClass().getName() + "setWebviewFragment");
        webViewFragment = new NfcSimP2GWebViewFragment();
        webViewFragment.setArguments(bundle);
    }
}
