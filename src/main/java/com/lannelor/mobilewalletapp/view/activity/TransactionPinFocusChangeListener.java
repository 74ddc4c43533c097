/*
 * Ties the PIN keypad to the focus of the field it listens to: the keypad is visible while that
 * field has focus and gone when it does not.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class TransactionPinFocusChangeListener implements View.OnFocusChangeListener {
    final TransactionListPINVerActivity activity;

    TransactionPinFocusChangeListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.keypadLayout.setVisibility(View.VISIBLE);
        } else {
            activity.keypadLayout.setVisibility(View.GONE);
        }
    }
}
