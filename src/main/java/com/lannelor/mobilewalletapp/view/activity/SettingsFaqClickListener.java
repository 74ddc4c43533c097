/*
 * Opens the FAQ page, passing a locale-chosen ConfigStore value under the webURL key. The header
 * title is set before the fragment is pushed.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;

class SettingsFaqClickListener implements View.OnClickListener {

    final SettingsActivity owner;

    SettingsFaqClickListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View cv) {
        String passedURL = "";

        // ZH_TW takes getPan, ZH_CN takes getCardNumber, and every other locale takes getMobileNo;
        // the match ignores case, so zh_tw also picks getPan.
        if (Localization.getLocale().equalsIgnoreCase("ZH_TW")) {
            passedURL = ConfigStore.getInstance().getPan();
        } else if (Localization.getLocale().equalsIgnoreCase("ZH_CN")) {
            passedURL = ConfigStore.getInstance().getCardNumber();
        } else {
            passedURL = ConfigStore.getInstance().getMobileNo();
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("webURL", passedURL);
        Fragment localFragment = new SettingsFAQActivity();
        localFragment.setArguments(localBundle);
        MainMenuActivity.setHeaderTitle("SettingsHelpFAQTitle", false);
        MainMenuActivity.pushFragment(localFragment);
    }
}
