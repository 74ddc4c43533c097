/*
 * Event listener that reapplies the help screen's labels through `applyLabels`, ignoring the event
 * type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpRefreshCallback implements EventListener {
    final SettingsHelpActivity activity;

    SettingsHelpRefreshCallback(SettingsHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.applyLabels();
    }
}
