/*
 * Handles the Cancel button of the FAQ page's HTTP login dialog by cancelling the pending
 * authentication request.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class SettingsFAQAuthCancelListener implements DialogInterface.OnClickListener {

    final SettingsFAQWebClient webClient;
    final HttpAuthHandler handler;

    SettingsFAQAuthCancelListener(SettingsFAQWebClient webClient, HttpAuthHandler handler) {
        this.webClient = webClient;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling ends the request, so the WebView stops waiting for credentials.
        handler.cancel();
    }
}
