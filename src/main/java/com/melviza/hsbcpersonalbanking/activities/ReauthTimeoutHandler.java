package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

/**
 * The re-authentication screen's messages: a hook's script or address (17) loads in its web view; the page's
 * reset to home (20) closes it.
 */
class ReauthTimeoutHandler extends Handler {

    final SessionTimeoutReauthActivity activity;

    ReauthTimeoutHandler(SessionTimeoutReauthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 17:
            ModuleLauncher.loadUrl(activity.webView, msg.getData());
            break;
        case 20:
            activity.finish();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
