package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

/**
 * The menu's region item opens the language list (when the entity has several languages); the mask over the
 * page closes it.
 */
class LanguageToggleClickListener implements View.OnClickListener {

    final MainBrowserActivity activity;

    LanguageToggleClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mask_on_languageview) {
            activity.closeLanguageSelector();
        } else {
            activity.showAccountHint();
        }
    }
}
