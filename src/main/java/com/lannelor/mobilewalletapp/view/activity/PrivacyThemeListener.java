package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PrivacyThemeListener implements EventListener{

	final FirstTimeImportantMessagePrivacyActivity activity;
	
	PrivacyThemeListener(FirstTimeImportantMessagePrivacyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onEvent(String __eventName, Object... __args) {
		FirstTimeImportantMessagePrivacyActivity.log.info("updateTheme() listener");
     	activity.applyButtonStyles();
	}	
}
