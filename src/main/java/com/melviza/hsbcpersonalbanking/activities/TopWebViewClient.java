package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

/**
 * The client of the hidden web view that switches the server's language: its page reports through hooks.
 */
class TopWebViewClient extends BaseWebViewClient2 {

    final MainBrowserActivity owner;

    TopWebViewClient(MainBrowserActivity owner, Activity activity, int progressDialogId, int errorDialogId,
            int notSupportedDialogId) {
        super(activity, progressDialogId, errorDialogId, notSupportedDialogId);
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return owner.handleHookUrl(view, url, owner.webHook) || super.shouldOverrideUrlLoading(view, url);
    }
}
