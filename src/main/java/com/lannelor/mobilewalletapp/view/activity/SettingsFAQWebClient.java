/*
 * Drives the FAQ screen's WebView. It asks for HTTP credentials in a dialog and keeps a loading
 * dialog up while a page loads. When a load fails it swaps in a blank page and shows a network
 * error alert. The loading dialog lives in the static `SettingsFAQActivity.dialog`, so each start,
 * finish and error callback reads and replaces that one shared reference.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelor.mobilewalletapp.LayoutRes;

class SettingsFAQWebClient extends WebViewClient {

    final SettingsFAQActivity activity;

    SettingsFAQWebClient(SettingsFAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        LayoutInflater factory = LayoutInflater.from(view.getContext());
        // Inflated with no parent because the view is handed to the alert dialog as its content.
        final View textEntryView = factory.inflate(LayoutRes.login_dialog, null);

        // The title joins host and realm with a colon; host "h" and realm "r" give "h:r".
        new AlertDialog.Builder(view.getContext())
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(String.format("%s:%s", host, realm)).setView(textEntryView)
                .setPositiveButton("OK", new SettingsFAQAuthOkListener(this, textEntryView, handler))
                .setNegativeButton("Cancel", new SettingsFAQAuthCancelListener(this, handler))
                .create().show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        // Any earlier loading dialog is dismissed first, so a redirect or a new load does not
        // stack a second one.
        if (SettingsFAQActivity.dialog != null && SettingsFAQActivity.dialog instanceof LoadingDialogUtil) {
            SettingsFAQActivity.dialog.dismiss();
        }
        LoadingDialogUtil dialog = new LoadingDialogUtil(activity.getActivity(), "");
        // Not cancelable and not closed by outside touches, so only the page callbacks remove it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.show();
        // Stored in the shared static so `onPageFinished` or `onReceivedError` can dismiss it
        // later.
        SettingsFAQActivity.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SettingsFAQActivity.log.debug("Dismiss progress dialog");
        if (SettingsFAQActivity.dialog != null && SettingsFAQActivity.dialog instanceof LoadingDialogUtil) {
            SettingsFAQActivity.dialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the WebView's own error page with an empty document.
        view.loadData("<html><body></body></html>", "text/html", null);

        SettingsFAQActivity.log.debug("Dismiss progress dialog");
        if (SettingsFAQActivity.dialog != null && SettingsFAQActivity.dialog instanceof LoadingDialogUtil) {
            SettingsFAQActivity.dialog.dismiss();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
        alertDialog.setTitle("Network connection error");
        alertDialog.setMessage("Please check your internet connection or try again later.");
        alertDialog.setPositiveButton("OK", new SettingsFAQErrorOkListener(this));
        Dialog dialog = alertDialog.create();
        // The alert stays up until OK is pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
