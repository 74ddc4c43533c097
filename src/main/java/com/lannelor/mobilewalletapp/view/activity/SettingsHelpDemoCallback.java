/*
 * Event listener that reloads the help demo screen's content through `loadContent`, ignoring the
 * event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpDemoCallback implements EventListener {
    final SettingsHelpDemoActivity activity;

    SettingsHelpDemoCallback(SettingsHelpDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.activity.loadContent();
    }
}
