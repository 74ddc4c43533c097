package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.content.Context;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.NoOpHook;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

/**
 * The EULA page's client: shows the page once loaded; "hsbc://ConfirmAcceptance" accepts the EULA (its
 * version, locale and the app's version are kept) and the other "hsbc://" actions run their hooks.
 */
class EulaWebViewClient extends BaseWebViewClient2 {

    final EulaActivity activity;

    EulaWebViewClient(EulaActivity activity, Activity hostActivity, int first, int second, int third) {
        super(hostActivity, first, second, third);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!this.activity.flag) {
            this.activity.createErrorDialog();
            this.activity.termsWebView.setVisibility(WebView.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.flag = true;
        this.activity.createNotSupportedDialog();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("hsbc://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        BaseHook hook = EulaActivity.webActions.get(Uri.parse(url).getHost());
        if (hook instanceof NoOpHook) {
            accept();
        } else if (hook != null) {
            hook.execute(this.activity, view, null);
        } else {
            EulaActivity.logger.error("Unable to launch {}", url);
        }
        return true;
    }

    private void accept() {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("eula_version", this.activity.eulaUrl);
        editor.putString("eula_accepted_locale", this.activity.acceptedLocale);
        editor.putString("eula_appVersion", this.activity.appVersion);
        editor.putString("eula_cont_version", this.activity.previousVersion);
        editor.commit();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        this.activity.overridePendingTransition(0, R.anim.out_topbottom);
    }
}
