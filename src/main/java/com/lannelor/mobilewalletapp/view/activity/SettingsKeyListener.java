/*
 * Closes the settings screen through the main menu when the back key is released, and ignores all
 * other keys.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

class SettingsKeyListener implements View.OnKeyListener {

	final SettingsActivity owner;

	SettingsKeyListener(SettingsActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View sourceView, int keyCode, KeyEvent keyEvent) {
		boolean bKeyHandled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
				MainMenuActivity.instance.closeSettings();
			}
			break;

		default:
			break;
		}

		// Always false, even for back, so the event still reaches default key handling after
		// closeSettings has run.
		return bKeyHandled;
	}
}
