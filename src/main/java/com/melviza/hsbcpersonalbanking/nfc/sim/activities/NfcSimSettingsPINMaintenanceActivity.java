/*
 * Settings PIN maintenance screen that overrides the base class's factory hooks, so the PIN
 * change, PIN verify and web view fragments it builds are NFC SIM variants. The web view fragment
 * receives the caller's Bundle as its arguments, and each hook logs before it builds.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.SettingsPINMaintenanceActivity;

public class NfcSimSettingsPINMaintenanceActivity extends SettingsPINMaintenanceActivity {

    @Override
    protected void createPinChangeFragment() {
        log.debug(getClass().getName() + "SetSettingsPinChangeFragment");
        pinChangeFragment = new NfcSimSettingsPinChangeActivity();
    }

    @Override
    protected void createPinVerifyFragment() {
        log.debug(getClass().getName() + "setWebviewFragment");
        pinVerifyFragment = new NfcSimSettingsPinPrefPINVerActivity();
    }

    @Override
    public void createWebViewFragment(Bundle bundle) {
        log.debug(getClass().getName() + "setWebviewFragment");
        this.webViewFragment = new NfcSimP2GWebViewFragment();
        this.webViewFragment.setArguments(bundle);
    }
}
