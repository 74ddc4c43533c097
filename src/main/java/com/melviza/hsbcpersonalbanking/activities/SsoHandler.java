package com.melviza.hsbcpersonalbanking.activities;

import android.os.Handler;
import android.os.Message;

/**
 * The SSO screen's messages: the result of preparing the target module's web resources (41).
 */
class SsoHandler extends Handler {

    final SSOLoadingActivity activity;

    SsoHandler(SSOLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 41) {
            try {
                activity.handleResultBundle(msg.getData());
            } catch (RuntimeException e) {
                activity.finishWithError("P003");
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
