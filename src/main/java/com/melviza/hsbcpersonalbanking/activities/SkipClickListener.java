package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * "Skip" / "Done": the pages are marked as seen and the screen closes.
 */
class SkipClickListener implements View.OnClickListener {

    final OnBoardingPageActivity activity;

    SkipClickListener(OnBoardingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.markFeatureSeen();
        activity.finishPage();
    }
}
