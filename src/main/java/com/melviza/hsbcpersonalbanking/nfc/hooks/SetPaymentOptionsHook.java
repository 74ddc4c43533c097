/*
 * Forwards a payment-options change from the page to an in-app broadcast receiver instead of
 * acting on it here. validate requires current_passcode, enablePasscodeForPayment,
 * enableAutoPayMode and callbackjs to be non-empty. execute parses the two flags, forces auto pay
 * off when the passcode flag is true, and packs everything into a Bundle tagged
 * HookAPI=nfcSetPaymentOptions. The callback name travels in the bundle, and this class never
 * calls it.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

import org.slf4j.Logger;

public class SetPaymentOptionsHook extends BaseHook2 {

	protected static final Logger log = new ClassLogger(SetPaymentOptionsHook.class);
	
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
    	log.debug(getClass().getName() + " execute");
    	
        String passcode = getParams().get("current_passcode");
        String callback = getParams().get("callbackjs");
        // Boolean.parseBoolean returns true only for "true", ignoring case. Any other non-empty
        // value that passed validate, such as "yes" or "1", counts as false.
        boolean enablePasscodeForPayment = Boolean.parseBoolean(getParams().get("enablePasscodeForPayment"));
        boolean enableAutoPayMode;
        // auto pay mode is only honoured while the payment passcode is disabled
        if(enablePasscodeForPayment){
        	enableAutoPayMode = false;
        }else{
        	// For example, enablePasscodeForPayment=false with enableAutoPayMode=TRUE sends auto
        	// pay true. With enablePasscodeForPayment=true, the auto pay parameter is ignored and
        	// false is sent.
        	enableAutoPayMode = Boolean.parseBoolean(getParams().get("enableAutoPayMode"));
        }
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        // FLAG_RECEIVER_REPLACE_PENDING lets a newer broadcast of the same intent replace one
        // still waiting for delivery, so rapid repeats may collapse into the latest.
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        Bundle bundle = new Bundle();
        // HookAPI tells the PAYMENT_HOOK_API receiver which operation this bundle carries, because
        // several hooks share that action.
        bundle.putString("HookAPI", "nfcSetPaymentOptions");
        bundle.putString("current_passcode", passcode);
        bundle.putBoolean("enablePasscodeForPayment", enablePasscodeForPayment);
        bundle.putBoolean("enableAutoPayMode", enableAutoPayMode);
        bundle.putString("callbackjs", callback);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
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
        String passcode = params.get("current_passcode");
		if (StringUtils.isEmpty(passcode)) {
			throw new HookException("request parameter missing: current_passcode");
		}
		// Only a mask is logged, never the passcode itself.
		log.debug("current_passcode=******");
		
		String enablePasscodeForPayment = params.get("enablePasscodeForPayment");
		if (StringUtils.isEmpty(enablePasscodeForPayment)) {
			throw new HookException("request parameter missing: enablePasscodeForPayment");
		}
		log.debug("enablePasscodeForPayment=" + enablePasscodeForPayment);
		
		String enableAutoPayMode = params.get("enableAutoPayMode");
		if (StringUtils.isEmpty(enableAutoPayMode)) {
			throw new HookException("request parameter missing: enableAutoPayMode");
		}
		log.debug("enableAutoPayMode=" + enableAutoPayMode);
		
		String callbackjs = params.get("callbackjs");
		if (StringUtils.isEmpty(callbackjs)) {
			throw new HookException("request parameter missing: callbackjs");
		}
		log.debug("callbackjs=" + callbackjs);
	}
}
