/*
 * Event listener that reapplies the language buttons' styles through `applyButtonStyles`, ignoring
 * the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsLangSelectRefreshCallback implements EventListener {
    final SettingsLangSelectActivity activity;

    SettingsLangSelectRefreshCallback(SettingsLangSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.applyButtonStyles();
    }
}
