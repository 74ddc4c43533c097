/*
 * Runnable that shows the main menu warning message with the "WarningNFCDisabled" text, localized
 * for whatever locale is current when it runs.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.Localization;

class NfcDisabledWarningTask implements Runnable{
	final MainMenuActivity activity;

	NfcDisabledWarningTask(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.showWarningMessage(Localization.getLocalizedString(
				Localization.getLocale(), "WarningNFCDisabled"));
	}
		
}
