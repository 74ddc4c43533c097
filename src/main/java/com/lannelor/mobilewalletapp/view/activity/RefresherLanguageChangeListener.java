/*
 * Event listener that calls updateText on the refresher's activity whenever a language change
 * event arrives; the event type and data are ignored.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;

import com.lannelor.mobilewalletapp.support.EventListener;

class RefresherLanguageChangeListener implements EventListener {
	final ThemeLanguageRefresher refresher;
	RefresherLanguageChangeListener(ThemeLanguageRefresher refresher) {
		this.refresher = refresher;
	}
	@Override
	public void onEvent(String eventType, Object... eventData) {
		LOG.debug("updateText() in set lang");
		
		refresher.activity.updateText();
	}
}
