/*
 * Event listener that refreshes the PIN maintenance screen's texts through `updateTexts`, ignoring
 * the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsPINMaintenanceShowCallback implements EventListener {
    final SettingsPINMaintenanceActivity activity;

    SettingsPINMaintenanceShowCallback(SettingsPINMaintenanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.updateTexts();
    }
}
