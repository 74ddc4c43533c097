/*
 * Event listener that calls updateTheme on the refresher's activity whenever a theme change event
 * arrives; the event type and data are ignored.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;

import com.lannelor.mobilewalletapp.support.EventListener;

class RefresherThemeChangeListener implements EventListener {
	
	final ThemeLanguageRefresher refresher;
	
	RefresherThemeChangeListener(ThemeLanguageRefresher refresher) {
		this.refresher = refresher;
	}
	
	@Override
	public void onEvent(String eventType, Object... eventData) {
		LOG.debug("updateTheme() in set theme");
		
		refresher.activity.updateTheme();
	}
}
