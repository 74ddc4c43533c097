package com.melviza.hsbcpersonalbanking.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the local broadcast "CloseReauthScreen": the re-authentication screen closes.
 */
class LogoutBroadcastReceiver extends BroadcastReceiver {

    final SessionTimeoutReauthActivity activity;

    LogoutBroadcastReceiver(SessionTimeoutReauthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("CloseReauthScreen".equals(intent.getAction())) {
            activity.unregisterReceiver(context);
            activity.finish();
        }
    }
}
