package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;

class SettingsFAQAuthCancelListener implements DialogInterface.OnClickListener {

    final SettingsFAQWebClient webClient;

    SettingsFAQAuthCancelListener(SettingsFAQWebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
// Do nothing
    }
}
