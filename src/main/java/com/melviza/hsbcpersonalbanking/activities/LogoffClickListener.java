package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * The menu's logoff item asks the user to confirm (dialog 99).
 */
class LogoffClickListener implements View.OnClickListener {

    final MainBrowserActivity activity;

    LogoffClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(99);
    }
}
