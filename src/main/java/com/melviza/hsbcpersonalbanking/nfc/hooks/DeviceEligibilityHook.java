/*
 * Tells the page whether the device passed the eligibility check and which model it is. validate
 * must accept callbackjs first. execute then reads the status held by EligibilityTask, reads the
 * model from NfcDeviceUtils and calls callbackjs with both values in one javascript: URL. The hook
 * starts no check itself, so the answer reflects whatever status EligibilityTask holds when the
 * call is made.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Device Eligibility Hook
 * Passes whether the device is eligible and the phone model to the callback.
 */
public class DeviceEligibilityHook extends BaseHook2 {
	protected static final Logger log = new ClassLogger(DeviceEligibilityHook.class);
	/**
	 * Uses the same dotted-identifier rule as the other hooks: "app.cb" passes and "cb(1)" fails.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    @Override
    public void execute(Context mContext, WebView mWebView, Hook mHook) {
    	log.debug(getClass().getName() + " execute");
    	
    	String callbackjs = getParams().get("callbackjs");
    	// Only the FINISH_DEVICE_ELIGIBLE status yields true. Any other value, including a check
    	// that has not finished yet, yields false.
    	boolean isDeviceEligible = EligibilityTask.getEligibilityStatus() == EligibilityStatus.FINISH_DEVICE_ELIGIBLE;
        // The model is upper-cased so the page gets one spelling: a model "ab-12x" is sent as
        // "AB-12X".
        String phoneModel = NfcDeviceUtils.getDeviceModel().toUpperCase();
        log.debug("current phone model: " + phoneModel);
        // The boolean goes in unquoted and the model in single quotes, for example
        // "javascript:cb(true,'AB-12X')".
        mWebView.loadUrl("javascript:" + callbackjs + "(" + isDeviceEligible + ",'" + phoneModel + "')");
    }

    @Override
    public void execute(Context context, WebView webView, Handler callback, String msg, JSONObject msgJson) {
    }

    @Override
    public void validate(Context mContext, WebView mWebView, Hook mHook) throws HookException {
        Map<String, String> params = getParams();
        if (null == params) {
            throw new HookException();
        }

        String callbackJs = params.get("callbackjs");
        // StringUtils.isEmpty is checked before the pattern, so a missing value gets the "missing"
        // message and not the "invalid" one.
        if (StringUtils.isEmpty(callbackJs)) {
        	throw new HookException("request parameter missing: callbackjs");
        }
        if (!CALLBACK_NAME.matcher(callbackJs).matches()) {
        	throw new HookException("request parameter invalid: callbackjs");
        }
        log.debug("callbackjs=" + callbackJs);
    }
}
