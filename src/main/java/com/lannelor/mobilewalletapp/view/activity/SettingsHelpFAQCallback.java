/*
 * Event listener that reloads the help FAQ screen's content through `loadContent`, ignoring the
 * event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpFAQCallback implements EventListener {
    final SettingsHelpFAQActivity activity;

    SettingsHelpFAQCallback(SettingsHelpFAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.loadContent();
    }
}
