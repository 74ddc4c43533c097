/*
 * PIN change settings screen whose web view hook builds an NfcSimP2GWebViewFragment and passes it
 * the given Bundle as its arguments.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.SettingsPinChangeActivity;

public class NfcSimSettingsPinChangeActivity extends SettingsPinChangeActivity {

    @Override
    public void createWebViewFragment(Bundle bundle) {
        log.debug(getClass().getName() + "setWebviewFragment");
        this.webViewFragment = new NfcSimP2GWebViewFragment();
        this.webViewFragment.setArguments(bundle);
    }
}
