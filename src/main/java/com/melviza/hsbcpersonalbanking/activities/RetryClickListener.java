package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The download error's retry button: the screen that prepared the resources tries again.
 */
class RetryClickListener implements View.OnClickListener {

    final ErrorActivity activity;

    RetryClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        result.putExtra("retry", true);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
        activity.playLeftRightTransition();
    }
}
