/*
 * Replaces the system keyboard with the PIN screen's own keypad when the PIN field is touched.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class WalletPinInputTouchListener implements View.OnTouchListener {

    final PinInputWalletActivity owner;

    WalletPinInputTouchListener(PinInputWalletActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager localInputMethodManager = (InputMethodManager) owner.mainMenu.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The system soft keyboard is hidden on every touch, so only the custom keypad is used for
        // PIN entry.
        localInputMethodManager.hideSoftInputFromWindow(owner.pinInput.getWindowToken(), 0);
        boolean bHasFocus = owner.pinInput.hasFocus();
        // A touch on an unfocused field only requests focus; a touch on an already focused field
        // shows the keypad again if it was hidden.
        if (!bHasFocus) {
            owner.pinInput.requestFocus();
        } else if (owner.keypadLayout.getVisibility() == View.GONE) {
            owner.keypadLayout.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the touch, so the field's own touch handling does not run.
        return true;
    }
}
