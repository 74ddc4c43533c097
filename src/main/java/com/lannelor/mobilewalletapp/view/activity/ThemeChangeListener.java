/*
 * ThemeLanguageRefreshTask registers this for the theme-changed event. On each event it ignores
 * the selector and arguments and calls updateTheme on that task's activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

/**
 * Reapplies the theme when it changes
 */
class ThemeChangeListener implements EventListener {
    final ThemeLanguageRefreshTask parent;

    ThemeChangeListener(ThemeLanguageRefreshTask parent) {
        this.parent = parent;
    }

    @Override
    public void onEvent(String selector, Object... args) {
        MainMenuActivity.LOG.debug("updateTheme() in set theme");
        parent.activity.updateTheme();
    }
}
