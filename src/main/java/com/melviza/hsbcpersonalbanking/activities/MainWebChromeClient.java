package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

/**
 * The chrome client of the main browser's web views: a page fully loaded shows, and the progress dialog goes.
 */
class MainWebChromeClient extends BaseWebChromeClient {

    final MainBrowserActivity owner;

    MainWebChromeClient(MainBrowserActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100) {
            owner.handler.sendEmptyMessage(2);
        }
    }
}
