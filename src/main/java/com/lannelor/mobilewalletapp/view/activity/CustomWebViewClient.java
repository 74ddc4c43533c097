package com.lannelor.mobilewalletapp.view.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.config.ConfigStore;

class CustomWebViewClient extends WebViewClient {
    
    final CustomWebView webView;
    
    CustomWebViewClient(CustomWebView webView) {
        this.webView = webView;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        
        webView.loadUrl("file:///android_asset/web_error_" + Localization.getLocale() + ".html");
    }
    
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Uri uri = Uri.parse(ConfigStore.getInstance().getCardAid());
        String url = uri.getHost();
        if ((ConfigStore.getInstance().getCardAid().indexOf("login.bank.example") > 0
                || ConfigStore.getInstance().getCardAid().startsWith("file:///"))
                && host != null && (host.equals("login.bank.example") || host.endsWith(".login.bank.example"))) {
            handler.proceed("example_user", ConfigStore.getInstance().getCardImage());
        } else {
            handler.cancel();
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String configHost = Uri.parse(ConfigStore.getInstance().getCardAid()).getHost();
        if (host != null && host.endsWith(".test.bank.example")) {
            return false;
        } else if (configHost != null && configHost.endsWith(".test.bank.example") && "".equals(host)) {
            return false;
        } else if (url.startsWith("tel")) {
            return true;
        }
        return true;
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        webView.loadUrl("file:///android_asset/web_ssl_error_" + Localization.getLocale() + ".html");
    }
    
}
