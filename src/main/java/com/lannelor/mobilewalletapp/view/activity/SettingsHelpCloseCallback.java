/*
 * Event listener that reapplies the help screen's labels through `applyLabels` whenever it fires;
 * it ignores the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpCloseCallback implements EventListener {
    final SettingsHelpActivity activity;

    SettingsHelpCloseCallback(SettingsHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        activity.applyLabels();
    }
}
