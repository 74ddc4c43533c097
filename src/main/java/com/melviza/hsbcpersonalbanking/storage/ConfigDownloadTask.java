package com.melviza.hsbcpersonalbanking.storage;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

import java.util.TimerTask;

/**
 * The call that a page asks for (SoftTokenBridge.scheduleCallback): opens the dialer with the number.
 */
class ConfigDownloadTask extends TimerTask {

    final Context context;

    final String phoneNumber;

    ConfigDownloadTask(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        ModuleLauncher.dial(context, "tel:" + phoneNumber);
    }
}
