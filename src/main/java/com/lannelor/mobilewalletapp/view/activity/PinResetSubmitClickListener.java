/*
 * Submit handler that only hands off to the reset screen's loadSimSerialAndWait and does no input
 * checks of its own.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinResetSubmitClickListener implements View.OnClickListener {

    final PinResetActivity owner;

    PinResetSubmitClickListener(PinResetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.loadSimSerialAndWait();
    }
}
