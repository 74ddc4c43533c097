package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PinResetConfirmTouchListener implements View.OnTouchListener {
    
	final PinResetActivity owner;

	PinResetConfirmTouchListener(PinResetActivity owner)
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
    	localInputMethodManager.hideSoftInputFromWindow(owner.confirmPinInput.getWindowToken(), 0);
    	
    	boolean bHasFocus = owner.confirmPinInput.hasFocus();
    	
		if (!bHasFocus)
		{
			owner.confirmPinInput.requestFocus();
		}
		else
		{
			if (owner.keypadLayout.getVisibility() == View.GONE)
			{
				owner.keypadLayout.setVisibility(View.VISIBLE);
			}
		}
        return true;
    }
}
