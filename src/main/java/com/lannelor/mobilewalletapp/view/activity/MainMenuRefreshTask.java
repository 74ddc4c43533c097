/*
 * Runnable that calls refreshMenu on the stored main menu activity when run.
 */
package com.lannelor.mobilewalletapp.view.activity;

class MainMenuRefreshTask implements Runnable{
	final MainMenuActivity activity;

	MainMenuRefreshTask(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.refreshMenu();
	}
}
