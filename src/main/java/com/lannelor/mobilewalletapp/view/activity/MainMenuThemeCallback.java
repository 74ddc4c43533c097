/*
 * Theme-change callback registered by MainMenuThemeRunnable. On any event it reapplies the theme
 * to the main menu through the parent runnable's activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class MainMenuThemeCallback implements EventListener {

	final MainMenuThemeRunnable parent;
	
	MainMenuThemeCallback(MainMenuThemeRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onEvent(String eventName, Object... params) {
		MainMenuActivity.LOG.debug("updateTheme() in set theme");
		parent.activity.updateTheme();
	}
}
