/*
 * Hands a CVC-verification result from the page to in-process listeners as an nfcSimCvcVerified
 * local broadcast carrying serviceName, signData and callbackjs. validate requires all three to be
 * non-empty before execute builds the bundle. The callback name is only forwarded, and this class
 * never runs it.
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

public class SimCvcVerifiedHook extends BaseHook2 {
	
    protected static final Logger log = new ClassLogger(SimCvcVerifiedHook.class);
	
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
		SimCvcVerifiedHook.log.debug(getClass().getName() + " execute");
		
		try {
			// A missing key gives null here, and putString stores it as a null extra. validate is
			// what rejects that case.
			String callbackjs = getParams().get("callbackjs");
			String serviceName = getParams().get("serviceName");
			String signData = getParams().get("signData");
			Intent intent = new Intent("nfcSimCvcVerified");
			Bundle bundle = new Bundle();
			bundle.putString("callbackjs", callbackjs);
			bundle.putString("serviceName", serviceName);
			bundle.putString("signData", signData);
			intent.putExtras(bundle);
			// The broadcast stays within this process and reaches only receivers registered for
			// this exact action.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			SimCvcVerifiedHook.log.debug(getClass().getName() + " send the broadcast intent");
		
		} catch (Exception e) {
			// On failure the inherited handleError is given the WebView, and only the exception
			// message is logged.
			handleError(webView);
			SimCvcVerifiedHook.log.error("Fail to execute the hook:{}", e.getMessage());
		}
    }
    
    @Override
	public void execute(Context context, WebView webView, Handler handle, String action, JSONObject args){
	}
    
    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
		
		Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        
        // Checks run in the order serviceName, signData, callbackjs, so the first missing value is
        // the one reported.
        String serviceName = params.get("serviceName");
        if (StringUtils.isEmpty(serviceName)) {
            throw new HookException("request parameter missing: serviceName");
        }
        log.debug("serviceName=" + serviceName);
        
        String signData = params.get("signData");
        if (StringUtils.isEmpty(signData)) {
            throw new HookException("request parameter missing: signData");
        }
        log.debug("signData=" + signData);
        
        String callbackjs = params.get("callbackjs");
		if (StringUtils.isEmpty(callbackjs)) {
			throw new HookException("request parameter missing: callbackjs");
		}
		log.debug("callbackjs=" + callbackjs);
	}
}
