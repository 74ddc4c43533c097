/*
 * Opens PIN maintenance only for a personalized card: the owner builds the fragment first, then it
 * is pushed; otherwise the click does nothing.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsNextClickListener implements View.OnClickListener {

    final SettingsActivity owner;

    SettingsNextClickListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View sourceView) {
        if (owner.mainActivity.isCardPersonalized()) {
            owner.createPinMaintenanceFragment();
            MainMenuActivity.pushFragment(owner.pinMaintenanceFragment);
        }
    }
}
