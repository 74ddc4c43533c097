/*
 * Controls navigation and errors for the web view. It lets only the expected host family, or an
 * empty host under an expected starting URL, load inside the view, and sends tel links to the
 * dialer. It toggles the home button while pages load and replaces failed loads with a localized
 * bundled error page. The url field holds the starting URL from construction, separate from each
 * callback's url parameter. After a page finishes, activity.retryCount lets the target page load
 * only once. HTTP auth gets stored credentials only for the expected banking host.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;

class P2GWebViewClient extends WebViewClient {

  final P2GWebViewActivity activity;
  final String url;

  P2GWebViewClient(P2GWebViewActivity activity, final String url) {
    this.activity = activity;
    this.url = url;
  }

  /**
   * Returning true cancels the WebView's own load; returning false lets it continue.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    P2GWebViewActivity.log.info("P2G Web View started " + url);

    Uri uri = Uri.parse(url);
    String hostname = uri.getHost();


    //Disable HomeButton click when the P2G page starts Loading.
    P2GWebViewActivity.log.info("Disable Home menu button click when the P2G page starts Loading");
    // Disabled on every navigation, tel links included; onPageFinished turns it back on.
    MainMenuActivity.instance.homeButton.setClickable(false);

    boolean returnVal = true;

    // Any url starting with tel, such as tel:123, opens the dialer and is not loaded in the view;
    // a missing dialer app is only logged.
    if (url.startsWith("tel")) {
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
      try {
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        P2GWebViewActivity.log.info("no app to open " + url);
      }
    } else {
      // Allow only P2G URLs. Block Hyperlink in P2G
      if ((hostname != null) && hostname.endsWith(".p2g.bank.example")) {
        returnVal = false;
      } else {
        // An empty host is allowed only when the starting url ends with the expected suffix; a
        // null host, as Uri.parse gives for a string without a scheme, matches neither test and is
        // blocked.
        if (this.url.endsWith(".p2g.bank.example") && "".equals(hostname)) {
          returnVal = false;
        }
      }
    }

    return returnVal;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    //Enable HomeButton click when the P2G page is finished Loading.
    P2GWebViewActivity.log.info("P2G Web View finished " + url);
    P2GWebViewActivity.log.info("Enable Home menu Button click when the P2G page is finished Loading");
    MainMenuActivity.instance.homeButton.setClickable(true);

    // The welcome screen is removed as soon as any page finishes while eligibility is pending.
    if (activity.mainMenu.isEligibilityPending()) {
      activity.mainMenu.removeWelcomeScreen();
    }

    // Load the target page once after the landing host has finished loading.
    if (this.url.endsWith("mobile-wallet.example")) {
      // Because the test uses the starting url, every page finish increments the count, but only
      // the first loads loadUrl, so the target page's own finish does not reload it.
      activity.retryCount++;
      if (activity.retryCount == 1) {
        P2GWebViewActivity.webView.loadUrl(activity.loadUrl);
      }
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    P2GWebViewActivity.log.info("WEB_VIEW_TEST error code:" + errorCode);
    super.onReceivedError(view, errorCode, description, failingUrl);
    // The error page name is built from the current locale, e.g. a locale of en gives
    // web_error_en.html from the app assets.
    P2GWebViewActivity.webView.loadUrl("file:///android_asset/web_error_" + Localization.getLocale() + ".html");
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    P2GWebViewActivity.log.info("onReceivedSslError error code:" + error.toString());
    // cancel() stops the load on any certificate error before the localized SSL error page is
    // shown.
    handler.cancel();
    P2GWebViewActivity.webView.loadUrl("file:///android_asset/web_ssl_error_" + Localization.getLocale() + ".html");
  }

  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    P2GWebViewActivity.log.info("onReceivedHttpAuthRequest : [" + host + "][" + realm + "]");

    // The host must equal the domain or end with it as a subdomain, so a host that contains the
    // name anywhere else is refused.
    boolean trustedHost = (host != null) &&
        (host.equals("ebanking.bank.example") || host.endsWith(".ebanking.bank.example"));
    if (trustedHost && ((ConfigStore.getInstance().getCardAid().indexOf("ebanking.bank.example") > 0) ||
        ConfigStore.getInstance().getCardAid().startsWith("file:///"))) {
      handler.proceed("walletuser", ConfigStore.getInstance().getCardImage());
    } else {
      handler.cancel();
    }
  }
}
