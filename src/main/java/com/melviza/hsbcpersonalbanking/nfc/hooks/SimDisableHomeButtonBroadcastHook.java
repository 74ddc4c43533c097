package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import c.b.b_2;

public class SimDisableHomeButtonBroadcastHook extends BaseHook {

    protected static final b_2 log = new ClassLogger(SimDisableHomeButtonBroadcastHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
		SimDisableHomeButtonBroadcastHook.log.a(getClass().getName() + " execute");
		
		Intent intent = new Intent("nfcSimEnableHomeButtonAction");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		SimDisableHomeButtonBroadcastHook.log.a(getClass().getName() + " send the broadcast intent");
    }
}
