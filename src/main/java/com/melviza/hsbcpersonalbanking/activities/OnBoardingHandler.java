package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

/**
 * The welcome / what's new screen's messages: the page's button style (40, arg1), the loaded page shows (41,
 * or 42 a moment later), a hook's script or address loads (17).
 */
class OnBoardingHandler extends Handler {

    static final long SHOW_DELAY_MS = 300;

    final OnBoardingPageActivity activity;

    OnBoardingHandler(OnBoardingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case OnBoardingPageActivity.MSG_FINISH:
            activity.applySkipButtonStyle(msg.arg1);
            break;
        case OnBoardingPageActivity.MSG_SHOW_PAGE:
            activity.pageReady = true;
            activity.webView.setVisibility(View.VISIBLE);
            break;
        case OnBoardingPageActivity.MSG_DELAY_SHOW:
            sendEmptyMessageDelayed(OnBoardingPageActivity.MSG_SHOW_PAGE, SHOW_DELAY_MS);
            break;
        case 17:
            ModuleLauncher.loadUrl(activity.webView, msg.getData());
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
