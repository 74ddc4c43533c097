/*
 * Click handler that opens the open-source acknowledgements screen with a right-to-left
 * transition.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenSourceAckClickListener implements OnClickListener {

    final HomeActivity activity;

    OpenSourceAckClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, OpenSourceAckActivity.class);
        this.activity.startActivity(intent);
        this.activity.playRightLeftTransition();
    }
}
