package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

/**
 * The assist browser's messages: a hook's script or address (17) loads in its web view.
 */
class AssistHandler extends Handler {

    final OpenAssistBrowserInAppActivity activity;

    AssistHandler(OpenAssistBrowserInAppActivity activity) {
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
