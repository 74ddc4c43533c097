package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

/**
 * Loads what the terms page's hooks send back (message 17) into the terms web view.
 */
class AcceptanceHandler extends Handler {

    final AcceptanceActivity activity;

    AcceptanceHandler(AcceptanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 17 && this.activity.termsWebView != null) {
            ModuleLauncher.loadUrl(this.activity.termsWebView, message.getData());
        }
        super.handleMessage(message);
    }
}
