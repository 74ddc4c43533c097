/*
 * Logs the page's console messages and JavaScript alerts through the activity's logger, then
 * passes alerts on to the default WebChromeClient handling.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class P2GWebChromeClient extends WebChromeClient {

  final P2GWebViewActivity activity;

  P2GWebChromeClient(final P2GWebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    P2GWebViewActivity.log.info("onconsoleMessage {" + message + "}:{" + lineNumber + "}:{" + sourceID + "}");
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    P2GWebViewActivity.log.info("onJsAlert {" + url + "}:{" + message + "}:{" + result + "}");
    // Returning the superclass result keeps the platform's default alert behaviour unchanged.
    return super.onJsAlert(view, url, message, result);
  }
}
