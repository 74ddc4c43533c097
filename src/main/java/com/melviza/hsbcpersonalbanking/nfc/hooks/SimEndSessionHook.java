package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import c.b.b_2;

public class SimEndSessionHook extends BaseHook {
	
    protected static final b_2 log = new ClassLogger(SimEndSessionHook.class);
    
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
		SimEndSessionHook.log.a(getClass().getName() + " execute");
		
		Intent intent = new Intent("nfcSimEndSession");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		SimEndSessionHook.log.a(getClass().getName() + " send the broadcast intent");
    }
}
