package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * "Show me next time": the screen closes without marking the pages as seen.
 */
class ShowNextTimeClickListener implements View.OnClickListener {

    final OnBoardingPageActivity activity;

    ShowNextTimeClickListener(OnBoardingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishPage();
    }
}
