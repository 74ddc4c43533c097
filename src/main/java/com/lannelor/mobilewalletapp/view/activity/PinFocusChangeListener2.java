package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinFocusChangeListener2 implements View.OnFocusChangeListener {

    final SettingsPinPrefPINVerActivity activity;

    PinFocusChangeListener2(SettingsPinPrefPINVerActivity activity) {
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
