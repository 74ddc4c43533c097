/*
 * Click listener that creates the activity's PIN verify fragment and then pushes it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsPINMaintenanceSaveListener implements View.OnClickListener {
    final SettingsPINMaintenanceActivity activity;

    SettingsPINMaintenanceSaveListener(SettingsPINMaintenanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.createPinVerifyFragment();
        // Uses `pinVerifyFragment`, which the previous call fills, so the order matters.
        MainMenuActivity.pushFragment(this.activity.pinVerifyFragment);
    }
}
