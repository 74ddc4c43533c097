/*
 * Event listener that reloads the payment service terms screen's content through `loadContent`,
 * ignoring the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpTCPaymentServiceCallback implements EventListener {
    final SettingsHelpTCPaymentServiceActivity activity;

    SettingsHelpTCPaymentServiceCallback(SettingsHelpTCPaymentServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.loadContent();
    }
}
