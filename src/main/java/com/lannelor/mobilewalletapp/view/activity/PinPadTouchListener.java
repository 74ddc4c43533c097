/*
 * Makes the PIN field use the on-screen keypad instead of the system keyboard. Each touch first
 * hides the soft input. A touch on an unfocused field gives it focus, and a touch on a focused
 * field shows the keypad again if it is gone.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PinPadTouchListener implements View.OnTouchListener {
    final TransactionListPINVerActivity activity;

    PinPadTouchListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((InputMethodManager) activity.mainMenu.getSystemService("input_method")).hideSoftInputFromWindow(activity.pinInput.getWindowToken(), 0);
        if (!activity.pinInput.hasFocus()) {
            activity.pinInput.requestFocus();
        } else if (activity.keypadLayout.getVisibility() == 8) {
            activity.keypadLayout.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the touch, so the view's default touch handling, such as opening
        // the keyboard, does not run.
        return true;
    }
}
