package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * The about box's OK button closes it.
 */
class CopyrightClickListener implements View.OnClickListener {

    final PopMenuActivity activity;

    CopyrightClickListener(PopMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
