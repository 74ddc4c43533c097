/*
 * Event listener that reloads the user guide screen's content through `loadContent`, ignoring the
 * event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpUserGuideCallback implements EventListener {
    final SettingsHelpUserGuideActivity activity;

    SettingsHelpUserGuideCallback(SettingsHelpUserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.loadContent();
    }
}
