/*
 * Runnable that calls applyPinStep with the argument 3 on the main menu activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

class MainMenuTaskThree implements Runnable{
	final MainMenuActivity activity;

	MainMenuTaskThree(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.applyPinStep(3);
	}
}
