/*
 * Handles touches on the confirm PIN field. It hides the system soft keyboard, then either moves
 * focus to the field or, if it already has focus, shows the custom keypad again.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SettingsPinChangeTouchListener implements View.OnTouchListener {
    final SettingsPinChangeActivity activity;

    SettingsPinChangeTouchListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((InputMethodManager) MainMenuActivity.instance.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.confirmNewPin.getWindowToken(), 0);
        // The first touch only focuses the field; a later touch with the keypad gone brings it
        // back and shows the error spacer.
        if (!this.activity.confirmNewPin.hasFocus()) {
            this.activity.confirmNewPin.requestFocus();
        } else if (this.activity.keypadLayout.getVisibility() == View.GONE) {
            this.activity.keypadLayout.setVisibility(View.VISIBLE);
            this.activity.setErrorSpacerVisible(true);
        }
        // Returning true consumes the touch, so the field's default touch handling does not run.
        return true;
    }
}
