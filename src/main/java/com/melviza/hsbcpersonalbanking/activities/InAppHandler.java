package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

/**
 * The in-app browser's messages: a hook's script or address (17) loads in its web view.
 */
class InAppHandler extends Handler {

    final OpenInAppActivity activity;

    InAppHandler(OpenInAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 17) {
            ModuleLauncher.loadUrl(activity.webView, msg.getData());
        } else {
            super.handleMessage(msg);
        }
    }
}
