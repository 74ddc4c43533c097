/*
 * Runnable that sets the main menu header to the "HeaderGetACard" title, passing false as the
 * second argument.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.setHeaderTitle;

class GetCardHeaderTask implements Runnable{
	final MainMenuActivity activity;
	
	GetCardHeaderTask(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		setHeaderTitle("HeaderGetACard", false);
	}
}
