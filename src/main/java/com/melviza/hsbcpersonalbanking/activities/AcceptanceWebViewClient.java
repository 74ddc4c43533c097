/*
 * Web view client for the terms-acceptance screen. It reveals the terms web view when a page
 * finishes loading, unless the activity's accepting flag is set, and it intercepts links in the
 * app's custom scheme. Each such link is resolved to a hook. A no-op hook counts as acceptance:
 * the accepted versions are stored in preferences and the activity closes with an "open_home"
 * result. Any other hook runs against the activity's JavaScript bridge.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.view.View;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.NoOpHook;

class AcceptanceWebViewClient extends BaseWebViewClient2 {

    /**
     * Owning activity. The callbacks below read and write its accepting flag, terms web view,
     * JavaScript hook and error dialog.
     */
    final AcceptanceActivity activity;

    AcceptanceWebViewClient(AcceptanceActivity activity, Activity hostActivity, int first, int second, int third) {
        super(hostActivity, first, second, third);
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        this.activity.createErrorDialog();
        // After a load error, onReceivedError has set accepting to true, so the terms view stays
        // hidden.
        if(!this.activity.accepting) {
            this.activity.termsWebView.setVisibility(View.VISIBLE);
        }

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.handleError(5);
        // Setting this flag stops the next onPageFinished from making the terms view visible.
        this.activity.accepting = true;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled;
        // Only the custom scheme is intercepted here; every other URL is handed to the base
        // client.
        if(url.startsWith("hsbc://")) {
            BaseHook hook = HookApiFactory.getHook(url);
            if(hook != null) {
                AcceptanceActivity.logger.debug(url + "    " + hook);
                // A no-op hook means the user accepted. The forced acceptance version and the app
                // version are written under fixed preference keys, and the result is returned
                // before finishing.
                if(hook instanceof NoOpHook) {

                    PrefsHelper prefs = new PrefsHelper(this.activity);
                    prefs.putString("accept_version", AcceptanceActivity.forceAcceptanceVersion);
                    prefs.putString("accept_app_version", AcceptanceActivity.appVersion);
                    Uri uri = Uri.parse("open_home");
                    Intent intent = new Intent((String)null, uri);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                    this.activity.overridePendingTransition(0, R.anim.out_topbottom);
                } else {
                    // Hook execution is serialised on this client instance, so two intercepted
                    // links cannot run hooks at the same time.
                    synchronized(this) {
                        hook.execute(this.activity, view, this.activity.jsHook);
                    }
                }
            } else {
                // An unknown hook still counts as handled. The page is sent a failure callback
                // script instead of navigating.
                view.loadUrl(BaseHook.buildFailCallbackJs());
                AcceptanceActivity.logger.error("Unable to launch {}", url);
            }

            handled = true;
        } else {
            handled = super.shouldOverrideUrlLoading(view, url);
        }

        return handled;
    }
}
