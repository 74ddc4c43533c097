package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * The header's back button closes the acknowledgements page.
 */
class BackButtonListener implements View.OnClickListener {

    final OpenSourceAckActivity activity;

    BackButtonListener(OpenSourceAckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createSimpleDialog();
    }
}
