package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;

/**
 * The client of the welcome / what's new page: its hooks run with the screen's bridge; the page shows once
 * loaded.
 */
class OnBoardingWebViewClient extends BaseWebViewClient {

    final OnBoardingPageActivity owner;

    OnBoardingWebViewClient(OnBoardingPageActivity owner, Activity activity, int progressDialogId, int errorDialogId,
            int notSupportedDialogId) {
        super(activity, progressDialogId, errorDialogId, notSupportedDialogId, owner.hook);
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.sendHandlerMessage(OnBoardingPageActivity.MSG_DELAY_SHOW);
    }
}
