/*
 * WebView client for NFC pages. URLs are resolved to hooks through the general HookApiFactory
 * first and the NFC HookRegistry second. A per-load error flag decides whether a finished page is
 * made visible. Network-type errors on URLs other than the logoff file are replaced by an empty
 * page and hook message 22, while a clean finish or a URL consumed by the base class sends message
 * 23.
 */
package com.melviza.hsbcpersonalbanking.nfc.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.hooks.HookRegistry;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;

public class NfcWebViewClient extends BaseWebViewClient {

    private static final Logger log = new ClassLogger(NfcWebViewClient.class);

    /**
     * Reset only when a non-data: page starts. The error handler loads an empty page through
     * loadData, which yields a data: URL, so the flag survives that load and onPageFinished does
     * not reveal the view for it.
     */
    private boolean hasError = false;
    private Activity activity;
    private Hook hook;

    public NfcWebViewClient(Activity activity, int eseOrCardImage, int inProgressImage, int noEseOrCardImage, Hook hook) {
        super(activity, eseOrCardImage, inProgressImage, noEseOrCardImage, hook);
        this.activity = activity;
        this.hook = hook;
        this.hasError = false;
    }

    @Override
    public BaseHook resolveUrl(final String urlToRedirect) {
        log.debug("resolving url from UI15:{}", urlToRedirect);

        BaseHook theHook = HookApiFactory.getHook(urlToRedirect);
        
        if (null==theHook){
            log.debug("resolving url from NFC:{}", urlToRedirect);
            return HookRegistry.getHook(urlToRedirect);
        }
        return theHook;
    }

    public void showErrorPage() {
        hook.sendMsg(22);
    }
    
    public void hideProgress() {
        hook.sendMsg(23);
    }
    
    protected boolean isOwnFileUrl(String url) {
        boolean isOwnUrl = false;
        try {
            String filePath = NfcEseConfigUtil.getLogoffUrl(activity.getApplicationContext());
            filePath = filePath.substring("file://".length(), filePath.length());
            url = url.substring("file://".length(), url.length());
            if (url.indexOf(filePath)>=0)
                isOwnUrl = true;
        } catch (Exception ex) {}
        return isOwnUrl;
    }

    /**
     * Clears the stored customer type flag of the current entity.
     */
    public void clearPibSessionData() {
        log.debug("remove PIB Session Data when logoff");
        String entityId = EntityLoader.getEntityId(activity.getApplicationContext());
        // An empty entity id is replaced by a fixed key so the flag is still read and written
        // under a consistent name.
        if (StringUtils.isEmpty(entityId))
            entityId = "entityIdIsNull";

        String temp = AnalyticsUtil.getValue(entityId, "customerTypeFlag");
        log.debug("@@ BEFORE: customerTypeFlag, {}", temp);
        // The flag is overwritten with an empty string rather than removed; the reads around it
        // only feed the logs.
        AnalyticsUtil.putValue("customerTypeFlag", "", entityId);
        temp = AnalyticsUtil.getValue(entityId, "customerTypeFlag");
        log.debug("@@ AFTER: customerTypeFlag, {}", temp);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null && !url.startsWith("data:"))
            this.hasError = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        log.debug("onPageFinished url?{} have error?", new Object[]{url, this.hasError});
        // Only a load with no error since its start makes the view visible and clears the progress
        // indicator.
        if (!this.hasError) {
            
            view.setVisibility(View.VISIBLE);
            
            hook.sendMsg(23);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        log.debug("onReceivedError failingUrl?{}, errorCode{}", new Object[]{failingUrl, errorCode});

        this.hasError = true;
        
        // Failures of the logoff file URL only set the flag; the listed network, SSL, proxy and
        // auth errors swap in a blank page and show the error page, while other codes leave the
        // page as it is but still keep the view from being revealed.
        if (!isOwnFileUrl(failingUrl)) {
            switch (errorCode) {
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_AUTHENTICATION:
            case WebViewClient.ERROR_HOST_LOOKUP:
                String emptyPage = "<html><body></body></html>";
                view.loadData(emptyPage, "text/html", null);

                showErrorPage();
                break;
            default:
                break;
            }
        }
        
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isConsumedUrl = super.shouldOverrideUrlLoading(view, url);
        log.debug("shouldOverrideUrlLoading url?{}, result?{}", new Object[]{url, isConsumedUrl});
        // A consumed URL starts no page load, so no onPageFinished will follow to hide the
        // progress indicator; it is hidden here instead.
        if (isConsumedUrl)
            hideProgress();
        return isConsumedUrl;
    }
}
