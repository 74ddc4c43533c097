package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.CardListActivity;

public class NfcSimCardListActivity extends CardListActivity {
    @Override
    protected void createWebViewFragment(Bundle bundle) {
        log.a(getClass().getName() + "setWebviewFragment");

        webViewFragment = new NfcSimP2GWebViewFragment();
        webViewFragment.setArguments(bundle);

    }

    @Override
    protected void createPinVerFragment() {
        log.a(getClass().getName() + "setVerPinFragment");
        pinVerFragment = new NfcSimCardListPinVerFragment();
    }


}
