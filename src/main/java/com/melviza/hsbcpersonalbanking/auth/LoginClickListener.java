/*
 * Handles the OK button of the login dialog: reads the user name and password typed into the
 * dialog's view and passes them to the HttpAuthHandler so the WebView proceeds with those
 * credentials.
 */
package com.melviza.hsbcpersonalbanking.auth;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;

class LoginClickListener implements DialogInterface.OnClickListener {
    
    LoginClickListener(AuthWebViewClient owner, View dialogView, HttpAuthHandler handler) {
        this.owner = owner;
        this.dialogView = dialogView;
        this.handler = handler;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Looked up in the inflated dialog view rather than the activity, since these ids live
        // only in that layout; empty fields give empty strings.
        TextView txtUserName = (TextView) dialogView.findViewById(R.id.login_dialog_username);
        TextView txtPassword = (TextView) dialogView.findViewById(R.id.login_dialog_password);
        handler.proceed(txtUserName.getText().toString(), txtPassword.getText().toString());
    }
    
    final AuthWebViewClient owner;
    
    final View dialogView;
    
    final HttpAuthHandler handler;
}
