/*
 * Callback that ignores the event name and arguments and reapplies the activity's text and style
 * each time it fires.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinRefreshCallback implements EventListener {

    final SettingsPinPrefPINVerActivity activity;

    PinRefreshCallback(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String s, Object... args) {
        activity.applyTextAndStyle();
    }

}
