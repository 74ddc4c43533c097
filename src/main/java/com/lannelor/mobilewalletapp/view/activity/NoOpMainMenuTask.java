/*
 * Runnable whose run does nothing; it only holds a main menu activity reference.
 */
package com.lannelor.mobilewalletapp.view.activity;

class NoOpMainMenuTask implements Runnable{
	final MainMenuActivity activity;

	NoOpMainMenuTask(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		//Do nothing
	}
}
