/*
 * Web client for the main browser. It raises the progress dialog whenever a page starts and sends
 * each URL-loading decision to the activity's shouldOverrideLoad. Page completion is only logged
 * here, and the progress listeners close the dialog.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

class MainBrowserWebClient extends BaseWebViewClient2 {
    final HSBCNetMainBrowserActivity activity;
    
    MainBrowserWebClient(final HSBCNetMainBrowserActivity a, final Activity context, final int authorPos,
            final int errorCodePos, final int errorStringPos) {
        // The three positions are passed unchanged to the base client.
        super(context, authorPos, errorCodePos, errorStringPos);
        activity = a;
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource31.." + url);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource21.." + url);
        // Message 1 makes the handler show the progress dialog for every page start, including
        // redirects.
        activity.handler.sendEmptyMessage(1);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource11.." + url);
        // The result comes from the activity, so whether a URL is handled outside the web view is
        // decided there.
        return activity.shouldOverrideLoad(view, url);
    }
}
