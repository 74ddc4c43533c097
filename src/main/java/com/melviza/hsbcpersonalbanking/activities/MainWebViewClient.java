package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

/**
 * The client of the main browser's first web view: links go through the screen (hooks, tel:, mailto:, links
 * outside the bank's domains), a loaded page shows.
 */
class MainWebViewClient extends BaseWebViewClient2 {

    final MainBrowserActivity owner;

    MainWebViewClient(MainBrowserActivity owner, Activity activity, int progressDialogId, int errorDialogId,
            int notSupportedDialogId) {
        super(activity, progressDialogId, errorDialogId, notSupportedDialogId);
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return owner.handleUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.handler.sendEmptyMessage(21);
    }
}
