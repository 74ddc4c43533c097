/*
 * Callback that ignores its event name and arguments and calls applyTheme on the activity for
 * every event.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinSubmitCallback implements EventListener {

    final SettingsPinPrefPINVerActivity activity;

    PinSubmitCallback(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String s, Object... obj) {
        activity.applyTheme();
    }

}
