/*
 * Does exactly what MainMenuCase1Runnable does: it flags the splash visible, shows and fills the
 * important notes, sets the notes header key, then calls hideSplashIfVisible.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuCase2Runnable implements Runnable {

	final MainMenuActivity activity;
	
	MainMenuCase2Runnable(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		MainMenuActivity.LOG.debug("case 2");
			activity.isSplashVisible = true;
			MainMenuActivity.importantMessageLayout.setVisibility(View.VISIBLE);
			activity.addImportantNotes();
			activity.headerText = "HeaderImportantNotes";
			activity.hideSplashIfVisible();
	}
}
