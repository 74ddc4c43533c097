package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.view.View.OnClickListener;

class LanguageSelectorClickListener2 implements OnClickListener {

    final LanguageSelectorActivity activity;

    LanguageSelectorClickListener2(LanguageSelectorActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finishWithTransition();
    }
}
