/*
 * Opens an online help link in a help message fragment. The `webURL` argument is built from the
 * configured card-status value, a fixed link parameter and the current language code, and the
 * fragment is pushed after the header title is set.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.config.ConfigStore;

class SettingsHelpOnlineLinkClickListener implements View.OnClickListener {
    final SettingsHelpActivity activity;

    SettingsHelpOnlineLinkClickListener(SettingsHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The parts are joined by plain concatenation; a language code "en" makes the URL end in
        // "link=PIB776&lang=en".
        String url = ConfigStore.getInstance().getCardStatus() + "link=PIB776&lang=" + Localization.getLanguageCode();

        Bundle bundle = new Bundle();
        bundle.putString("webURL", url);

        Fragment fragment = new SettingsHelpMessageFragment();
        fragment.setArguments(bundle);
        // The header key is passed to `setHeaderTitle`, which resolves its text.
        MainMenuActivity.setHeaderTitle("SettingsHelpDemoTitle", false);
        MainMenuActivity.pushFragment(fragment);
    }
}
