/*
 * Handler that, when message 17 arrives, passes the message's data bundle to ModuleLauncher to
 * load a URL into the details web view.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

class LoadDetailsHandler extends Handler {

    final LoadDetailsWebViewActivity activity;

    LoadDetailsHandler(LoadDetailsWebViewActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        // Nothing is handled if the current thread is interrupted, but the base handler still
        // receives the message.
        if(!Thread.currentThread().isInterrupted()) {
            switch(message.what) {
                case 17:
                    // Falls through to the empty default, which does nothing.
                    ModuleLauncher.loadUrl(this.activity.webView, message.getData());
                default:
            }
        }

        if(message != null) {
            super.handleMessage(message);
        }

    }
}
