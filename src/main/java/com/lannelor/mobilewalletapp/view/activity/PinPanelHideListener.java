/*
 * Hides the PIN keypad without verifying anything and without changing the text already entered.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinPanelHideListener implements View.OnClickListener {
    final TransactionListPINVerActivity activity;

    PinPanelHideListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keypadLayout.setVisibility(View.GONE);
    }
}
