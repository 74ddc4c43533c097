/*
 * Event listener that rebuilds the language selection screen's header through `setupHeader`,
 * ignoring the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsLangSelectCallback implements EventListener {
    final SettingsLangSelectActivity activity;

    SettingsLangSelectCallback(SettingsLangSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.setupHeader();
    }
}
