/*
 * Stops the system keyboard when the PIN field is touched. It hides the soft input from the
 * field's window, and gives the field focus if it lacks it. If the field already has focus, it
 * shows the keypad layout again when it is hidden.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PinFieldTouchListener implements View.OnTouchListener {

    final SettingsPinPrefPINVerActivity activity;

    PinFieldTouchListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.mainMenu.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(activity.pinInput.getWindowToken(), 0);
        if(!activity.pinInput.hasFocus()) {
            activity.pinInput.requestFocus();
        }
        else {
            // 8 is the value of View.GONE, so this reopens only a keypad that was fully hidden.
            if(activity.keypadLayout.getVisibility() == 8) {
                activity.keypadLayout.setVisibility(View.VISIBLE);
            }
        }

        // Returning true consumes the touch, so it is not handled further.
        return true;
    }

}
