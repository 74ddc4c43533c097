package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * The download error's cancel button: go on without the resources.
 */
class CancelClickListener implements View.OnClickListener {

    final ErrorActivity activity;

    CancelClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createErrorDialog();
    }
}
