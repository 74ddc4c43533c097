/*
 * Callback that calls updateLabel on the theme fragment for every event, ignoring the event name
 * and its arguments.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class ThemeSelectCallback implements EventListener {

    final SettingsThemeSelectFragment fragment;

    ThemeSelectCallback(SettingsThemeSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(String s, Object... args) {
        fragment.updateLabel();
    }
}
