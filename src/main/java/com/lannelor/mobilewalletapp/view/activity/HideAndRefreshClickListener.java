/*
 * Hides the on-screen keypad first and then calls submitPin, so the keypad is already gone when
 * the PIN is handed on.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class HideAndRefreshClickListener implements View.OnClickListener {

    final SettingsPinPrefPINVerActivity activity;

    HideAndRefreshClickListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.keypadLayout.setVisibility(View.GONE);
        activity.submitPin();
    }

}
