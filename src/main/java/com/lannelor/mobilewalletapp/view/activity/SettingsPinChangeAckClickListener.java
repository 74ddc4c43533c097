/*
 * Leaves the PIN change acknowledgement by making the main back button visible again and
 * triggering back navigation.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsPinChangeAckClickListener implements View.OnClickListener {
    final SettingsPinChangeAckActivity activity;

    SettingsPinChangeAckClickListener(SettingsPinChangeAckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shown before the back press, so the screen returned to has the back button visible.
        this.activity.mainActivity.backButton.setVisibility(View.VISIBLE);
        this.activity.mainActivity.onBackPressed();
    }
}
