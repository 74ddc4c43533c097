package com.melviza.hsbcpersonalbanking.util.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * The web view client of the app's pages: shows the owner's progress dialog while a page loads and its
 * error dialog when loading fails; opens tel: and mailto: links outside; pages of domains that are not
 * allowed are not loaded (the not-supported dialog shows instead).
 */
public class BaseWebViewClient2 extends WebViewClient {

    private static final org.slf4j.Logger LOG = new ClassLogger(BaseWebViewClient2.class);

    protected Activity activity;
    private final int progressDialogId;
    private final int errorDialogId;
    private final int notSupportedDialogId;

    /**
     * @param activity the owner, whose dialogs show
     * @param progressDialogId the owner's dialog while loading
     * @param errorDialogId the owner's dialog when loading fails
     * @param notSupportedDialogId the owner's dialog for an address that may not be loaded
     */
    public BaseWebViewClient2(Activity activity, int progressDialogId, int errorDialogId, int notSupportedDialogId) {
        this.activity = activity;
        this.progressDialogId = progressDialogId;
        this.errorDialogId = errorDialogId;
        this.notSupportedDialogId = notSupportedDialogId;
    }

    /**
     * Sets the cookies that the bundle holds (name to value) for the address before it loads.
     */
    public static void prepare(String url, Bundle cookies, Activity activity) {
        if (url == null || cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String name : cookies.keySet()) {
            Object value = cookies.get(name);
            if (value != null) {
                manager.setCookie(url, name + "=" + value);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showDialog(progressDialogId);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity != null) {
            try {
                activity.dismissDialog(progressDialogId);
            } catch (IllegalArgumentException e) {
                // the dialog was not showing
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOG.error("page error " + errorCode + " " + description + " at " + failingUrl);
        handleError(errorDialogId);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity == null || url == null) {
            return false;
        }
        if (url.startsWith("tel:") || url.startsWith("mailto:")) {
            Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO,
                    Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOG.error("no app to open " + url);
            }
            return true;
        }
        if (activity instanceof HSBCActivity && (url.startsWith("http:") || url.startsWith("https:"))
                && !((HSBCActivity) activity).isValidUrl(url)) {
            handleError(notSupportedDialogId);
            return true;
        }
        return false;
    }

    /**
     * Shows the owner's dialog for an error.
     */
    public void handleError(int dialogId) {
        if (activity != null) {
            try {
                activity.dismissDialog(progressDialogId);
            } catch (IllegalArgumentException e) {
                // the dialog was not showing
            }
        }
        showDialog(dialogId);
    }

    private void showDialog(int id) {
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(id);
        }
    }

    /**
     * Lets go of the owner.
     */
    public void release() {
        activity = null;
    }
}
