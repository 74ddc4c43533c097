/*
 * Runnable that calls updateMenu on the stored main menu activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

class MainMenuTaskFour implements Runnable{
	final MainMenuActivity activity;

	MainMenuTaskFour(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		activity.updateMenu();
	}
}
