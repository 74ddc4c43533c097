/*
 * Answers HTTP authentication challenges from a WebView with a login dialog. OK hands the typed
 * user name and password to the waiting HttpAuthHandler through LoginClickListener. Cancel goes to
 * CancelClickListener.
 */
package com.melviza.hsbcpersonalbanking.auth;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Web View Client that can handle HTTP Authentication request.
 * 
 */
public class AuthWebViewClient extends WebViewClient {
    
    private static final Logger LOG = new ClassLogger(AuthWebViewClient.class);
    
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm) {
        // Inflated with no parent because setView attaches it; the same instance goes to
        // LoginClickListener so it reads the fields of this very dialog.
        View loginDialogView = LayoutInflater.from(view.getContext()).inflate(
                R.layout.login_dialog, null);
        // Title joins host and realm with a colon, e.g. host "bank" and realm "members" give
        // "bank:members".
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).setIcon(
                android.R.drawable.ic_dialog_alert).setTitle(String.format("%s:%s", host, realm))
                .setView(loginDialogView).setPositiveButton(R.string.ok,
                        new LoginClickListener(this, loginDialogView, handler)).setNegativeButton(
                        R.string.cancel, new CancelClickListener(this)).create();
        dialog.show();
    }
    
}
