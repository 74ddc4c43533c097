/*
 * Web hook that passes an nfcLoadTc request from page script to the NFC payment side. After
 * validating its parameters, it broadcasts a PAYMENT_HOOK_API intent carrying HookAPI "nfcLoadTc",
 * the callback name and the logoffWhenCancel flag, limited to receivers holding the NFC_SE
 * permission. A failure in validation or in sending goes to handleError on the web view.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

import org.json.JSONObject;

public class NfcLoadTcHook extends BaseHook2 {
	
	protected static final Logger logger = new ClassLogger(NfcLoadTcHook.class);

	/**
	 * This message-based entry point does nothing; the hook acts only through the Hook-based
	 * execute below.
	 */
	@Override
	public void execute(Context context, WebView view, Handler messageHandler, String hookName, JSONObject message) {

	};
	
	@Override
	public void execute(Context context, WebView webView, Hook handler) {

		try {
			// A HookException here skips the broadcast and lands in the catch.
			validate(context, webView, handler);
			logger.debug(getClass().getName() + " execute");
			String callbackjs = getParams().get("callbackjs");
			// parseBoolean yields true only for "true" in any letter case, so "yes" or "1" becomes
			// false.
			boolean logoffWhenCancel = Boolean.parseBoolean(getParams().get("logoffWhenCancel"));

			// Broadcast the hook request as a PAYMENT_HOOK_API intent
			Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Bundle bundle = new Bundle();
			bundle.putString("HookAPI", "nfcLoadTc");
			bundle.putString("callbackjs", callbackjs);
			bundle.putBoolean("logoffWhenCancel", logoffWhenCancel);
			intent.putExtras(bundle);
			context.sendBroadcast(intent, "com.melviza.hsbcpersonalbanking.permission.NFC_SE");
		} catch (Exception e) {
			handleError(webView);
			logger.error("Fail to execute the hook:{}", e);
		}

	};

	@Override
	public void validate(Context context, WebView view, Hook hook) throws HookException {

		// Throws on the first problem found, in this order: no parameter map, an empty
		// logoffWhenCancel, an empty callbackjs, or a callbackjs that does not fully match the
		// inherited CALLBACK_NAME pattern.
		Map<String, String> param = getParams();

		if (param == null) {
			throw new HookException();
		}

		String logoffWhenCancel = param.get("logoffWhenCancel");
		if (StringUtils.isEmpty(logoffWhenCancel)) {
			throw new HookException("request parameter missing: logoffWhenCancel");
		} else {
			try {
				Boolean.parseBoolean(logoffWhenCancel);
			} catch (Exception e) {
				// This should never happen because parseBoolean would not throw an exception
				throw new HookException("parameter is invalid: logoffWhenCancel");
			}
			logger.debug("logoffWhenCancel=" + logoffWhenCancel);
		}

		String callbackjs = param.get("callbackjs");
		if (StringUtils.isEmpty(callbackjs)) {
			throw new HookException("request parameter missing: callbackjs");
		} else if (!CALLBACK_NAME.matcher(callbackjs).matches()) {
			throw new HookException("parameter is invalid: callbackjs");
		} else {
			logger.debug("callbackjs=" + callbackjs);
		}
	};
}
