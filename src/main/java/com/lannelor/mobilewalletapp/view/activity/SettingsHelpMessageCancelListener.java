/*
 * Cancel button of the help message page's HTTP login dialog. Its click handler does nothing, and
 * the dialog's default behaviour closes it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;

class SettingsHelpMessageCancelListener implements DialogInterface.OnClickListener {

    final SettingsHelpMessageWebClient webClient;

    SettingsHelpMessageCancelListener(SettingsHelpMessageWebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
// Do nothing
    }
}
