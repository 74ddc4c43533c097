/*
 * Handles the OK button of the FAQ page's HTTP login dialog. It reads the username and password
 * typed into the dialog's inflated layout and passes them to the pending authentication request.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.ViewIds;

class SettingsFAQAuthOkListener implements DialogInterface.OnClickListener {

    final SettingsFAQWebClient webClient;
    final View view;
    final HttpAuthHandler handler;

    SettingsFAQAuthOkListener(SettingsFAQWebClient webClient, View view, HttpAuthHandler handler) {
        this.webClient = webClient;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TextView tvusername = (TextView) view.findViewById(ViewIds.login_dialog_username);
        TextView tvpassword = (TextView) view.findViewById(ViewIds.login_dialog_password);
        // Both fields are read at click time, so a blank field is sent as an empty string.
        handler.proceed(tvusername.getText().toString(), tvpassword.getText().toString());
    }
}
