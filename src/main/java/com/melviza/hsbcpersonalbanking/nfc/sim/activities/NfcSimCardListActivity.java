package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.CardListActivity;

public class NfcSimCardListActivity extends CardListActivity {
    @Override
    protected void attachWebViewFragment(Bundle bundle) {
        log.a(getClass().getName() + "setWebviewFragment");

        webViewFragment = new NfcSimP2GWebViewFragment();
        webViewFragment.g(bundle);

    }

    @Override
    protected void attachPinVerFragment() {
        log.a(getClass().getName() + "setVerPinFragment");
        pinVerFragment = new NfcSimCardListPinVerFragment();
    }


}
