/*
 * Event listener that reapplies the acknowledgement screen's icon and button style through
 * `applyIconAndButtonStyle`, ignoring the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsPinChangeAckRefreshCallback implements EventListener {
    final SettingsPinChangeAckActivity activity;

    SettingsPinChangeAckRefreshCallback(SettingsPinChangeAckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.applyIconAndButtonStyle();
    }
}
