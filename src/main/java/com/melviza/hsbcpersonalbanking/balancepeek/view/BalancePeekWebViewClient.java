/*
 * Routes the panel WebView's events back to BalancePeekView: link clicks go to handleUrl, and each
 * finished page load reveals the panel and marks it loaded.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

class BalancePeekWebViewClient extends WebViewClient {
    final BalancePeekView balancePeekView;

    BalancePeekWebViewClient(BalancePeekView view) {
        balancePeekView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Log.d("shouldurl1", url);

        return balancePeekView.handleUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.setBackgroundColor(Color.TRANSPARENT);
        super.onPageFinished(view, url);
        balancePeekView.showBalancePeek();
        balancePeekView.pageLoaded = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        String normalizedUrl = UrlUtils.normalize(url);
        Log.d("loading resource1..", normalizedUrl);
        super.onLoadResource(view, normalizedUrl);
    }
}
