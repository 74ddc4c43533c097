/*
 * Sends an empty nfcSimDisableHomeButton intent through LocalBroadcastManager to receivers
 * registered for that action in this process. No parameters are read and no callback is made.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import org.slf4j.Logger;

public class SimDisableHomeButtonHook extends BaseHook {

    protected static final Logger log = new ClassLogger(SimDisableHomeButtonHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
		SimDisableHomeButtonHook.log.debug(getClass().getName() + " execute");
		// This action differs from the nfcSimEnableHomeButtonAction sent by
		// SimDisableHomeButtonBroadcastHook, so a receiver must register for each one separately
		// to see both.
		Intent intent = new Intent("nfcSimDisableHomeButton");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		SimDisableHomeButtonHook.log.debug(getClass().getName() + " send the broadcast intent");
    }
}
