/*
 * Runnable that calls applyPinStep with the argument 2 on the main menu activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

class MainMenuTaskTwo implements Runnable{
	final MainMenuActivity activity;

	MainMenuTaskTwo(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.applyPinStep(2);
	}
}
