/*
 * Runnable that sets the header to the localized "HeaderImportantNotes" title and applies the
 * current text and theme. It registers listeners that repeat those updates on later theme and
 * language change events, then shows the important notes.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

class ThemeLanguageRefresher implements Runnable {

	final MainMenuActivity activity;

	ThemeLanguageRefresher(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		instance.headerTitle.setText(Localization.getLocalizedString(
				Localization.getLocale(), "HeaderImportantNotes"));
		activity.headerText = "HeaderImportantNotes";
		activity.updateText();
		activity.updateTheme();
		
		// Each run registers a fresh pair of listeners.
		ThemeManager
		.registerListener(
				"cThemeSelect_EVENT_THEME_CHANGED",
				new RefresherThemeChangeListener(this));

		Localization
		.registerListener(
				"cLocalization_EVENT_LANGUAGE_CHANGED",
				new RefresherLanguageChangeListener(this));
		activity.showImportantNotes();
	}
}
