/*
 * On click, hides the passcode change screen's custom keypad; the error spacer is left as it is.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinChangeHideErrorClickListener implements View.OnClickListener {
    final SettingsPinChangeActivity activity;

    PinChangeHideErrorClickListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}

@Override
public void onClick(View v) {
        activity.keypadLayout.setVisibility(View.GONE);
    }
}
