/*
 * PIN verification fragment variant that supplies an NfcSimPinLockedFragment as its PIN-locked
 * fragment.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.view.activity.CardListPinVerFragment;

public class NfcSimCardListPinVerFragment extends CardListPinVerFragment {
    @Override
    protected void createPinLockedFragment() {
        log.debug(getClass().getName() + "setPinLockedFragment");
        pinLockedFragment = new NfcSimPinLockedFragment();

    }
}
