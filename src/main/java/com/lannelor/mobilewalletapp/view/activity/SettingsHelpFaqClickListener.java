/*
 * Opens the FAQ web page from the help screen. It builds a message fragment whose `webURL`
 * argument holds a fixed address, sets the header title and pushes the fragment.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

class SettingsHelpFaqClickListener implements View.OnClickListener {
    final SettingsHelpActivity activity;

    SettingsHelpFaqClickListener(SettingsHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();

        bundle.putString("webURL", "https://www.bank.example/1/content/services/cards/mobile_payments/html/faq.html");

        Fragment fragment = new SettingsHelpMessageFragment();
        fragment.setArguments(bundle);
        // The header title is passed as a localization key, not as display text.
        MainMenuActivity.setHeaderTitle("SettingsHelpFAQTitle", false);
        MainMenuActivity.pushFragment(fragment);
    }
}
