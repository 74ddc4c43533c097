/*
 * Resets the header title's text size after each text change. Every branch sets 18, so the size
 * stays 18 whatever the line count or length.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.text.Editable;
import android.text.TextWatcher;

class MainMenuTitleWatcher implements TextWatcher {

	final MainMenuActivity activity;
	
	MainMenuTitleWatcher(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(activity.headerTitle.getLineCount() > 1) {
           // two or more lines.  
			activity.headerTitle.setTextSize(18.0F);
		} else {
           // only one line.
			activity.headerTitle.setTextSize(18.0F);
		}         
        
        // Titles of 20 or more characters also get size 18.
        if(activity.headerTitle.getText().toString().length() >= 20)
        {
        	activity.headerTitle.setTextSize(18.0F);
        }

	}

	/**
	 * Only afterTextChanged acts. This callback and onTextChanged exist because TextWatcher
	 * requires them, and both do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}   
}
