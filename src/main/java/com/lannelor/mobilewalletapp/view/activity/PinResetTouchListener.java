package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Handle view touch (show keypad if necessary)
 */
class PinResetTouchListener implements View.OnTouchListener
{
	final PinResetActivity owner;

	PinResetTouchListener(PinResetActivity owner)
	{
		this.owner = owner;
	}
    
	/**
	 * Handle keypad visibility
	 * 
	 * @param sourceView Input Event Source
	 * @param localMotionEvent Input Event
	 * @return always true (event handled)
	 */
    // onTouch Event Listener
    @Override
    public boolean onTouch(View sourceView, MotionEvent localMotionEvent)
    {
    	// Hide Standard Keyboard on Touch
    	InputMethodManager localInputMethodManager = (InputMethodManager)MainMenuActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
    	localInputMethodManager.hideSoftInputFromWindow(owner.newPinInput.getWindowToken(), 0);
    	
    	boolean bHasFocus = owner.newPinInput.hasFocus();
		if (!bHasFocus)	{
			owner.newPinInput.requestFocus();
		}
		else {
			if (owner.keypadLayout.getVisibility() == View.GONE) {
				owner.keypadLayout.setVisibility(View.VISIBLE);
			}
		}
        return true;
    }

}
