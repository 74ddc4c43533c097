/*
 * Web hook that forwards a passcode change from page script. It reads the current passcode, the
 * two new entries and a callback name from its parameters, and broadcasts them in a
 * PAYMENT_HOOK_API intent with HookAPI "modifyPasscodeForPayment", limited to receivers holding
 * the NFC_SE permission. validate checks that each value is present and masks the passcodes in the
 * log.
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

/**
 * User should enter the 3 passcode(current, new1, new2) to modify the passcode
 * 
 * They should have the reuqest param named "current_passcode", "new_passcode1" and "new_passcode2"
 * 
 */
public class NfcModifyPasscodeHook extends BaseHook2 {
	protected static final Logger logger = new ClassLogger(NfcModifyPasscodeHook.class);

	/**
	 * No-op; the hook acts only through the Hook-based execute below.
	 */
	@Override
	public void execute(Context context, WebView view, Handler messageHandler, String hookName, JSONObject message) {

	};

	@Override
	public void execute(Context context, WebView webView, Hook handler) {

		// Does not call validate itself; with a null parameter map the first getParams().get
		// throws NullPointerException, which is not caught here.
		logger.debug(getClass().getName() + " execute");

		String old_passcode = getParams().get("current_passcode");
		String new_passcode1 = getParams().get("new_passcode1");
		String new_passcode2 = getParams().get("new_passcode2");
		String callbackjs = getParams().get("callbackjs");

		// Broadcast the hook request as a PAYMENT_HOOK_API intent
		Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Missing parameters go in as null extras, since nothing is checked in this method.
		Bundle bundle = new Bundle();
		bundle.putString("HookAPI", "modifyPasscodeForPayment");
		bundle.putString("current_passcode", old_passcode);
		bundle.putString("new_passcode1", new_passcode1);
		bundle.putString("new_passcode2", new_passcode2);
		bundle.putString("callbackjs", callbackjs);
		intent.putExtras(bundle);
		context.sendBroadcast(intent, "com.melviza.hsbcpersonalbanking.permission.NFC_SE");
	};

	@Override
	public void validate(Context context, WebView webView, Hook handler) throws HookException {

		Map<String, String> params = getParams();

		// Checks run in order: current passcode, first new entry, second new entry, callbackjs.
		// The first empty one throws, and only presence is checked.
		if (params == null) {
			throw new HookException();
		}

		String old = params.get("current_passcode");
		if (StringUtils.isEmpty(old)) {
			throw new HookException("request parameter missing: current_passcode");
		} else {
			// Passcodes are logged only as "***", while the callback name is logged as given.
			logger.debug("current_passcode=***");
		}

		String new1 = params.get("new_passcode1");
		if (StringUtils.isEmpty(new1)) {
			throw new HookException("request parameter missing: new_passcode1");
		} else {
			logger.debug("new_passcode1=***");
		}

		String new2 = params.get("new_passcode2");
		if (StringUtils.isEmpty(new2)) {
			throw new HookException("request parameter missing: new_passcode2");
		} else {
			logger.debug("new_passcode2=***");
		}

		String callbackjs = params.get("callbackjs");
		if (StringUtils.isEmpty(callbackjs)) {
			throw new HookException("request parameter missing: callbackjs");
		} else {
			logger.debug("callbackjs=" + callbackjs);
		}
	};
}
