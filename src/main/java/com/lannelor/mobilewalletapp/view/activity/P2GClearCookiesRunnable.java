/*
 * Wipes all cookies, the web view cache and its history, but only while the static pageLoading
 * flag is still set; the bridge schedules this ten seconds after it loads the post-authentication
 * page.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.webkit.CookieManager;

class P2GClearCookiesRunnable implements Runnable {

  final P2GJavascriptBridge bridge;

  P2GClearCookiesRunnable(P2GJavascriptBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void run() {
    if (P2GWebViewActivity.pageLoading) {
      P2GWebViewActivity.log.info("clear cookies reset passcode");
      CookieManager.getInstance().removeAllCookie();
      P2GWebViewActivity.webView.clearCache(true);
      P2GWebViewActivity.webView.clearHistory();
    }
  }
}
