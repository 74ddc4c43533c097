/*
 * Web view client for the browser activity that logs each load stage and routes page starts and
 * URL navigation back to that activity. The network, missing-file and HTTP error messages go to
 * the base client as resource ids, and URL decisions are delegated to activity.shouldOverrideLoad.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

class BrowserWebViewClient extends BaseWebViewClient2 {

    final HSBCNetMainBrowserActivity activity;

    BrowserWebViewClient(HSBCNetMainBrowserActivity activity, Activity hostActivity, int networkErrorOnLoadMsg, int fileNotFoundMsg, int httpErrorMsg) {
        super(hostActivity, networkErrorOnLoadMsg, fileNotFoundMsg, httpErrorMsg);
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource.." + url);
        // Calls through to the base client so its resource handling still runs after the log line.
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only logs; the base class onPageFinished is not invoked here.
        HSBCNetMainBrowserActivity.LOG.debug("loading resource3.." + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource2.." + url);
        // 1 asks the browser's handler to show the loading indicator
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource1.." + url);
        // The activity's answer decides whether the web view loads url itself (false) or the load
        // is taken over (true).
        return activity.shouldOverrideLoad(view, url);
    }
}
