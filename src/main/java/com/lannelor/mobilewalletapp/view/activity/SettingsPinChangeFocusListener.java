/*
 * Ties the on-screen keypad to focus on the PIN fields: the keypad is shown while the view has
 * focus and hidden when it loses focus.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsPinChangeFocusListener implements View.OnFocusChangeListener {
    final SettingsPinChangeActivity activity;

    SettingsPinChangeFocusListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.keypadLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.keypadLayout.setVisibility(View.GONE);
        }
    }
}
