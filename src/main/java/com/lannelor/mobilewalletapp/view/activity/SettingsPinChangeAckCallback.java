/*
 * Event listener that refreshes the PIN change acknowledgement messages through `updateMessages`,
 * ignoring the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsPinChangeAckCallback implements EventListener {
    final SettingsPinChangeAckActivity activity;

    SettingsPinChangeAckCallback(SettingsPinChangeAckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.updateMessages();
    }
}
