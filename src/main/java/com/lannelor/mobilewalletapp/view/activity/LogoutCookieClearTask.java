/*
 * Acts only while the page is flagged as loading. It removes all cookies and clears the web view's
 * cache, including disk files, and its history. It then lowers the flag, so a second run does
 * nothing.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.webkit.CookieManager;

/**
 * Clears P2G cookies, cache and history on logout
 */
class LogoutCookieClearTask implements Runnable {
    final MainMenuActivity activity;

    LogoutCookieClearTask(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (P2GWebViewActivity.pageLoading) {
            MainMenuActivity.LOG.debug("clear cookies logout");
            CookieManager.getInstance().removeAllCookie();
            P2GWebViewActivity.webView.clearCache(true);
            P2GWebViewActivity.webView.clearHistory();
            P2GWebViewActivity.pageLoading = false;
        }
    }
}
