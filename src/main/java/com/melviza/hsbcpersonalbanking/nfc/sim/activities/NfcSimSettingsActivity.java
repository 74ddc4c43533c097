/*
 * Settings screen whose PIN maintenance fragment is the NFC SIM variant in place of the base one.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.view.activity.SettingsActivity;

public class NfcSimSettingsActivity extends SettingsActivity {

    @Override
    protected void createPinMaintenanceFragment() {
        pinMaintenanceFragment = new NfcSimSettingsPINMaintenanceActivity();
    }
}
