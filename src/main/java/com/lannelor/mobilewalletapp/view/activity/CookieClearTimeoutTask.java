/*
 * Posted by P2GCleanupRunnable to run ten seconds later. If the page is still flagged as loading,
 * it removes all cookies and clears the web view's cache, including disk files, and its history.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.webkit.CookieManager;

class CookieClearTimeoutTask implements Runnable {
    final P2GCleanupRunnable parent;

    CookieClearTimeoutTask(P2GCleanupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (P2GWebViewActivity.pageLoading) {
            MainMenuActivity.LOG.debug("clear cookies timeout");
            CookieManager.getInstance().removeAllCookie();
            P2GWebViewActivity.webView.clearCache(true);
            P2GWebViewActivity.webView.clearHistory();
        }
    }
}
