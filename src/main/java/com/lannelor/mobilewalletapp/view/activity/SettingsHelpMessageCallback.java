/*
 * Event listener that reapplies the help message fragment's styles through `applyStyles`, ignoring
 * the event type and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsHelpMessageCallback implements EventListener {
    final SettingsHelpMessageFragment fragment;

    SettingsHelpMessageCallback(SettingsHelpMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(String type, Object... params) {
        this.fragment.applyStyles();
    }
}
