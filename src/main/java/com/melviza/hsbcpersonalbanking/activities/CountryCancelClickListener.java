package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * Closes the entity list without a new choice.
 */
class CountryCancelClickListener implements View.OnClickListener {

    final CountrySelectorActivity activity;

    CountryCancelClickListener(CountrySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.createDontKeepActivitiesDialog();
    }
}
