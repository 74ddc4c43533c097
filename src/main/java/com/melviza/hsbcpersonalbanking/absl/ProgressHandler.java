package com.melviza.hsbcpersonalbanking.absl;

import android.os.Handler;
import android.os.Message;

/**
 * Shows (1) and hides (2) the progress dialog of the locator's requests.
 */
class ProgressHandler extends Handler {

    final AbslActivity activity;

    ProgressHandler(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.showProgress();
            break;
        case 2:
            activity.hideProgress();
            break;
        default:
            break;
        }
    }
}
