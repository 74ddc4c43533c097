/*
 * Relays signData from the page to listeners inside the app through LocalBroadcastManager under
 * the action nfcSimAuthenticated. validate requires signData to be non-empty. execute puts it in a
 * Bundle and broadcasts it, with no callback to the page on success. On any exception the
 * inherited handleError is called with the WebView and the message is logged.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

import org.slf4j.Logger;

public class SimAuthenticatedHook extends BaseHook2 {
	
	protected static final Logger log = new ClassLogger(SimAuthenticatedHook.class);
	
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
		SimAuthenticatedHook.log.debug(getClass().getName() + " execute");
		
		try {
			String signData = getParams().get("signData");
			Intent intent = new Intent("nfcSimAuthenticated");
			Bundle bundle = new Bundle();
			bundle.putString("signData", signData);
			intent.putExtras(bundle);
			// LocalBroadcastManager delivers only to receivers registered with it in this process,
			// not system-wide.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			SimAuthenticatedHook.log.debug(getClass().getName() + " send the broadcast intent");
		
		} catch (Exception e) {
			handleError(webView);
			SimAuthenticatedHook.log.error("Fail to execute the hook:{}", e.getMessage());
		}
    }
    
    @Override
	public void execute(Context context, WebView webView, Handler handle, String action, JSONObject args){
	}
    
    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
		
		Map<String, String> params = getParams();
        // A null map is rejected with a message-less HookException, and an empty map fails next on
        // the signData check.
        if (params == null) {
            throw new HookException();
        }
        
        String signData = params.get("signData");
        if (StringUtils.isEmpty(signData)) {
            throw new HookException("request parameter missing: signData");
        }
        log.debug("signData=" + signData);
	}
}
