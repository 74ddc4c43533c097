/*
 * Language-change callback registered by MainMenuThemeRunnable. On any event it redraws the main
 * menu's text through the parent runnable's activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class MainMenuLanguageCallback implements EventListener {

	final MainMenuThemeRunnable parent;
	
	MainMenuLanguageCallback(MainMenuThemeRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onEvent(String eventName, Object... params) {
		MainMenuActivity.LOG.debug("updateText() in set lang");
		parent.activity.updateText();
	}
}
