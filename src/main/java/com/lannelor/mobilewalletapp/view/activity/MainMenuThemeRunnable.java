/*
 * Initial main menu setup. It moves the tab menu to y = -menuHeight, then applies the theme and
 * the text once each, registering a change listener after each.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

class MainMenuThemeRunnable implements Runnable {

	final MainMenuActivity activity;
	
	MainMenuThemeRunnable(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.tabMenuLayout.setY(activity.menuHeight * -1);		
		// Each update runs once before its listener is registered, so the current theme and
		// language show without waiting for an event.
		activity.updateTheme();
		ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new MainMenuThemeCallback(this));
		activity.updateText();
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new MainMenuLanguageCallback(this));

	}
	
}
