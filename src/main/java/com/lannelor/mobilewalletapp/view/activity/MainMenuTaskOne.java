/*
 * Runnable that calls loadMenu on the stored main menu activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

class MainMenuTaskOne implements Runnable{
	final MainMenuActivity activity;

	MainMenuTaskOne(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.loadMenu();
	}
}
