/*
 * Event listener that reapplies the PIN maintenance screen's text colours through
 * `applyTextColors`, ignoring the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsPINMaintenanceRefreshCallback implements EventListener {
    final SettingsPINMaintenanceActivity activity;

    SettingsPINMaintenanceRefreshCallback(SettingsPINMaintenanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.applyTextColors();
    }
}
