package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;

/**
 * A tap on the marker's bubble closes it.
 */
class BubbleClickListener implements View.OnClickListener {

    final AbslActivity activity;

    BubbleClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.bubbleView.setVisibility(View.GONE);
    }
}
