package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * The header's back button closes the in-app browser.
 */
class InAppBackClickListener implements View.OnClickListener {

    final OpenInAppActivity activity;

    InAppBackClickListener(OpenInAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closePage();
    }
}
