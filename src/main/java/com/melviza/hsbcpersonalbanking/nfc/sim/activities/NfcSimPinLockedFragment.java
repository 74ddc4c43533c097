/*
 * Overrides the base locked-PIN screen's web view hook so that it creates an
 * NfcSimP2GWebViewFragment carrying the given arguments Bundle.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.PinLockedFragment;

public class NfcSimPinLockedFragment extends PinLockedFragment {

    @Override
    protected void openP2GWebView(Bundle bundle) {
        logger.debug(getClass().getName() + "setWebviewFragment");
        this.p2gFragment = new NfcSimP2GWebViewFragment();
        this.p2gFragment.setArguments(bundle);
    }
}
