/*
 * OK button of the help message page's network-error alert. It takes no action, and the dialog
 * closes itself.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;

class SettingsHelpMessageErrorOkListener implements DialogInterface.OnClickListener {

    final SettingsHelpMessageWebClient webClient;

    SettingsHelpMessageErrorOkListener(SettingsHelpMessageWebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
// Do nothing
    }
}
