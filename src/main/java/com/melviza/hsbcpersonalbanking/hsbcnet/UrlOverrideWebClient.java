/*
 * Web client that passes every URL-loading decision to the activity's shouldOverrideLoad and keeps
 * the base client's behaviour for all other callbacks.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

class UrlOverrideWebClient extends BaseWebViewClient2 {
    final HSBCNetMainBrowserActivity activity;
    
    UrlOverrideWebClient(final HSBCNetMainBrowserActivity a, final Activity sourceActivity, final int authorPos,
            final int errorCodePos, final int errorStringPos) {
        // The source activity and the three positions go unchanged to the base client; the
        // separate activity reference is used only for the override decision.
        super(sourceActivity, authorPos, errorCodePos, errorStringPos);
        activity = a;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.shouldOverrideLoad(view, url);
    }
}
