/*
 * Passes the page's question to a broadcast under the operation name
 * "isRequirePasscodeForPayment". validate must first accept callbackjs as a dotted identifier.
 * execute then wraps that name and the operation in a Bundle, attaches it to an Intent for the
 * shared payment action and broadcasts it, leaving the WebView untouched.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Is Passcode Required For Payment Hook
 */
public class IsPasscodeRequiredForPaymentHook extends BaseHook2 {
	protected static final Logger log = new ClassLogger(IsPasscodeRequiredForPaymentHook.class);
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    @Override
    public void execute(Context mContext, WebView mWebView, Hook mHook) {
    	log.debug(getClass().getName() + " execute");
    	
    	String callbackjs = getParams().get("callbackjs");
        
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // Unlike the other operation names in this package, this one has no "nfc" prefix, so it
        // cannot be derived from the others.
        bundle.putString("HookAPI", "isRequirePasscodeForPayment");
        bundle.putString("callbackjs", callbackjs);
        intent.putExtras(bundle);
        // The broadcast is sent from the caller's context, and execute does not wait for delivery.
        mContext.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context, WebView webView, Handler callback, String msg, JSONObject msgJson) {
    }

    @Override
    public void validate(Context mContext, WebView mWebView, Hook mHook) throws HookException {
        Map<String, String> params = getParams();
        // No parameters means no callback name, so the hook fails here.
        if (null == params) {
            throw new HookException();
        }

        String callbackJs = params.get("callbackjs");
        if (StringUtils.isEmpty(callbackJs)) {
        	throw new HookException("request parameter missing: callbackjs");
        }
        // "cb.onNeed" passes, while "cb.onNeed()" fails on the brackets.
        if (!CALLBACK_NAME.matcher(callbackJs).matches()) {
        	throw new HookException("request parameter invalid: callbackjs");
        }
        log.debug("callbackjs=" + callbackJs);
    }
}
