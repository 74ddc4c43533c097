/*
 * Forwards the mnoid and msisdn supplied by the page to in-process listeners as an
 * nfcSimEligibilityVerified local broadcast. validate rejects the request unless both values are
 * non-empty. execute copies them into a Bundle unchanged and sends it. No callback name is taken,
 * so the page gets no reply from this class. On an exception, the inherited handleError is called
 * with the WebView.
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

public class SimEligibilityVerifiedHook extends BaseHook2 {
	
    protected static final Logger log = new ClassLogger(SimEligibilityVerifiedHook.class);
	
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
		SimEligibilityVerifiedHook.log.debug(getClass().getName() + " execute");
		
		try {
			String mnoid = getParams().get("mnoid");
			String msisdn = getParams().get("msisdn");
			Intent intent = new Intent("nfcSimEligibilityVerified");
			Bundle bundle = new Bundle();
			bundle.putString("mnoid", mnoid);
			bundle.putString("msisdn", msisdn);
			intent.putExtras(bundle);
			// LocalBroadcastManager keeps the broadcast inside this process and delivers it only
			// to receivers registered for this action.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			SimEligibilityVerifiedHook.log.debug(getClass().getName() + " send the broadcast intent");
		
		} catch (Exception e) {
			handleError(webView);
			SimEligibilityVerifiedHook.log.error("Fail to execute the hook:{}", e.getMessage());
		}
    }
    
    @Override
	public void execute(Context context, WebView webView, Handler handle, String action, JSONObject args){
	}
    
    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
		
		Map<String, String> params = getParams();
        if (params == null) {
            // A null map is rejected with a message-less HookException, and an empty map fails
            // next on the mnoid check.
            throw new HookException();
        }
        
        String mnoid = params.get("mnoid");
        if (StringUtils.isEmpty(mnoid)) {
            throw new HookException("request parameter missing: mnoid");
        }
        log.debug("headerText=" + mnoid);
        
        String msisdn = params.get("msisdn");
        if (StringUtils.isEmpty(msisdn)) {
            throw new HookException("request parameter missing: msisdn");
        }
        log.debug("contentText=" + msisdn);
	}
}
