/*
 * Transaction list PIN verification screen whose locked-state hook builds an
 * NfcSimPinLockedFragment, the NFC SIM variant.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.view.activity.TransactionListPINVerActivity;

public class NfcSimTransactionListPINVerActivity extends TransactionListPINVerActivity {

    @Override
    protected void createLockedFragment() {
        LOG.debug(getClass().getName() + "setPinLockedFragment");
        this.lockedFragment = new NfcSimPinLockedFragment();
    }

}
