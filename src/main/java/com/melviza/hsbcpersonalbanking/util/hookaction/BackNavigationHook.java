package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;

/**
 * Goes back to the page before in the web view (the browser screens play the left-to-right transition for it),
 * then calls the request's callback, if any.
 */
public class BackNavigationHook extends BaseHook {

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        if (webView == null || !webView.canGoBack()) {
            handleError(webView);
            return;
        }
        webView.goBack();
        String callbackjs = getParams() == null ? null : getParams().get("callbackjs");
        if (callbackjs != null && callbackjs.length() > 0) {
            loadJs(webView, buildCallbackJs(callbackjs, buildStatus("0000")));
        }
    }
}
