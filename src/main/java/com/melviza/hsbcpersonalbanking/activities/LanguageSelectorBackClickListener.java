/*
 * Back button handler that closes the language selector through the activity's
 * finishWithTransition.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.view.View.OnClickListener;

class LanguageSelectorBackClickListener implements OnClickListener {

    final LanguageSelectorActivity activity;

    LanguageSelectorBackClickListener(LanguageSelectorActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finishWithTransition();
    }
}
