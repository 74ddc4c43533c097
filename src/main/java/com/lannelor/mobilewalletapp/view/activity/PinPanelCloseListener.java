/*
 * Closes the PIN keypad and at the same moment starts verifying the passcode that has been
 * entered.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinPanelCloseListener implements View.OnClickListener {
    final TransactionListPINVerActivity activity;

    PinPanelCloseListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keypadLayout.setVisibility(View.GONE);
        // The keypad is hidden first, so it is already gone while verification runs.
        activity.verifyPasscode();
    }
}
