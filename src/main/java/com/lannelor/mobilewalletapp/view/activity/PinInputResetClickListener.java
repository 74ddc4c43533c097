/*
 * Click handler that only delegates to the owning PIN input screen's confirmPin and does no checks
 * of its own.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinInputResetClickListener implements View.OnClickListener {

    final PinInputWalletActivity owner;

    PinInputResetClickListener(PinInputWalletActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmPin();
    }
}
