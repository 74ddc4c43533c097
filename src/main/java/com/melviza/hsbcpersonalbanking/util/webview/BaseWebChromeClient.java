package com.melviza.hsbcpersonalbanking.util.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of the app's pages: the owner's
 * progress dialog (if given) closes when the page is loaded.
 */
public class BaseWebChromeClient extends WebChromeClient {

    public static final int NO_DIALOG = -1;

    protected Activity activity;
    private final int progressDialogId;

    public BaseWebChromeClient(Activity activity) {
        this(activity, NO_DIALOG);
    }

    public BaseWebChromeClient(Activity activity, int progressDialogId) {
        this.activity = activity;
        this.progressDialogId = progressDialogId;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && activity != null && progressDialogId != NO_DIALOG) {
            try {
                activity.dismissDialog(progressDialogId);
            } catch (IllegalArgumentException e) {
                // the dialog was not showing
            }
        }
    }

    /**
     * Lets go of the owner.
     */
    public void release() {
        activity = null;
    }
}
