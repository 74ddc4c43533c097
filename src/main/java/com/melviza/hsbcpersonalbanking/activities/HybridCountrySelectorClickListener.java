/*
 * Click handler that opens the country selector from a hybrid web screen with a bottom-to-top
 * transition. Unlike LoadingHandler, it does not finish the current activity.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class HybridCountrySelectorClickListener implements OnClickListener {

    final HybridWebActivity activity;

    HybridCountrySelectorClickListener(HybridWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CountrySelectorActivity.class);
        this.activity.startActivity(intent);
        this.activity.playBottomTopTransition();
    }
}
