/*
 * ThemeLanguageRefreshTask registers this for the language-changed event. On each event it ignores
 * the selector and arguments and calls updateText on that task's activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

/**
 * Reapplies the texts when the language changes
 */
class LanguageChangeListener implements EventListener {
    final ThemeLanguageRefreshTask parent;

    LanguageChangeListener(ThemeLanguageRefreshTask parent) {
        this.parent = parent;
    }

    @Override
    public void onEvent(String selector, Object... args) {
        MainMenuActivity.LOG.debug("updateText() in set lang");
        parent.activity.updateText();
    }
}
