package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * The header's back button closes the assist browser.
 */
class AssistBackClickListener implements View.OnClickListener {

    final OpenAssistBrowserInAppActivity activity;

    AssistBackClickListener(OpenAssistBrowserInAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.playLeftRightTransition();
    }
}
