/*
 * Click listener that creates the activity's PIN change fragment and then pushes it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsPINMaintenanceBackClickListener implements View.OnClickListener {
    final SettingsPINMaintenanceActivity activity;

    SettingsPINMaintenanceBackClickListener(SettingsPINMaintenanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.createPinChangeFragment();
        // Reads the field filled by the `createPinChangeFragment` call above, so that call must
        // come first.
        MainMenuActivity.pushFragment(this.activity.pinChangeFragment);
    }
}
