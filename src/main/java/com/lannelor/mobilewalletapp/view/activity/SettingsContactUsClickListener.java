/*
 * Pushes a new SettingsContactUs fragment onto the main menu on each click, without reading the
 * owning settings screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsContactUsClickListener implements View.OnClickListener {

    final SettingsActivity owner;

    SettingsContactUsClickListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MainMenuActivity.pushFragment(new SettingsContactUs());
    }
}
