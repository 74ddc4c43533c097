package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

/**
 * The client of the menu's HTML banner: its hooks run with the banner's bridge, its links load in it.
 */
class MenuBannerWebViewClient extends BaseWebViewClient2 {

    final MainBrowserActivity owner;

    MenuBannerWebViewClient(MainBrowserActivity owner, Activity activity, int progressDialogId, int errorDialogId,
            int notSupportedDialogId) {
        super(activity, progressDialogId, errorDialogId, notSupportedDialogId);
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return owner.handleBannerUrl(view, url);
    }
}
