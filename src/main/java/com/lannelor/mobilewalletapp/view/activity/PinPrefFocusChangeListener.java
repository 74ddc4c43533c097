/*
 * Ties keypad visibility to focus. Gaining focus shows the keypad, and losing focus sets it to
 * GONE.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinPrefFocusChangeListener implements View.OnFocusChangeListener {

    final SettingsPinPrefPINVerActivity activity;

    PinPrefFocusChangeListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if(focus) {
            activity.keypadLayout.setVisibility(View.VISIBLE);
        }
        else {
            activity.keypadLayout.setVisibility(View.GONE);
        }
    }

}
