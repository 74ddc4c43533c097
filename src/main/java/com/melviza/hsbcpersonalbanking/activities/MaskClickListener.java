package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * A tap on the page beside the open menu closes the menu.
 */
class MaskClickListener implements View.OnClickListener {

    final MainBrowserActivity activity;

    MaskClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeMenuIfOpen();
    }
}
