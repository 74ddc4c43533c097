package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class HideErrorClickListener2 implements View.OnClickListener {
    final SettingsPinChangeActivity activity;

    HideErrorClickListener2(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}

@Override
public void onClick(View v) {
        activity.keypadLayout.setVisibility(View.GONE);
    }
}
