/*
 * Event listener that reloads the data-transfer terms screen's content through `loadContent`,
 * ignoring the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpDataTransferTCCallback implements EventListener {
    final SettingsHelpDataTransferTCActivity activity;

    SettingsHelpDataTransferTCCallback(SettingsHelpDataTransferTCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.loadContent();
    }
}
