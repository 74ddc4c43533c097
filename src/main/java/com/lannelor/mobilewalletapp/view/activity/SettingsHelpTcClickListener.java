/*
 * Pushes a new SettingsHelpTCActivity fragment onto the main menu on each click; the owning
 * settings screen is not consulted.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsHelpTcClickListener implements View.OnClickListener {

    final SettingsActivity owner;

    SettingsHelpTcClickListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MainMenuActivity.pushFragment(new SettingsHelpTCActivity());
    }
}
