/*
 * Card list activity variant that supplies the NFC SIM web view fragment and the NFC SIM PIN
 * verification fragment through the parent's creation hooks.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.CardListActivity;

public class NfcSimCardListActivity extends CardListActivity {
    @Override
    protected void createWebViewFragment(Bundle bundle) {
        log.debug(getClass().getName() + "setWebviewFragment");

        webViewFragment = new NfcSimP2GWebViewFragment();
        // The bundle is passed on unchanged as the fragment's arguments.
        webViewFragment.setArguments(bundle);

    }

    @Override
    protected void createPinVerFragment() {
        log.debug(getClass().getName() + "setVerPinFragment");
        pinVerFragment = new NfcSimCardListPinVerFragment();
    }


}
