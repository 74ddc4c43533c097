/*
 * Only sets the keypad layout to GONE, so it takes no space; the PIN text and the focus stay as
 * they are.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class HideHintClickListener implements View.OnClickListener {

    final SettingsPinPrefPINVerActivity activity;

    HideHintClickListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.keypadLayout.setVisibility(View.GONE);
    }

}
