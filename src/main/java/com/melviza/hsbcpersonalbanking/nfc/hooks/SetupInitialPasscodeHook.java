/*
 * Passes an initial payment-passcode setup request from the page to the in-app PAYMENT_HOOK_API
 * receiver as a broadcast tagged HookAPI=setupInitialPasscodeForPayment. validate requires
 * new_passcode1, new_passcode2 and callbackjs, while enablePasscodeForPayment is optional. execute
 * copies both passcode entries unchanged and never compares them.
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

public class SetupInitialPasscodeHook extends BaseHook2 {

    protected static final Logger log = new ClassLogger(SetupInitialPasscodeHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        log.debug(getClass().getName() + " execute");

        String passcode1 = getParams().get("new_passcode1");
        String passcode2 = getParams().get("new_passcode2");
        String callback = getParams().get("callbackjs");
        // A missing or empty enablePasscodeForPayment defaults to false. Otherwise parseBoolean
        // gives true only for "true" in any letter case, so "True" gives true and "on" gives
        // false.
        boolean enablePasscodeForPayment = StringUtils.isEmpty(getParams().get("enablePasscodeForPayment")) ? false : Boolean
                .parseBoolean(getParams().get("enablePasscodeForPayment"));

        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        // As in SetPaymentOptionsHook, only this app's package receives the intent, and a pending
        // broadcast of the same intent can be replaced by a newer one.
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        Bundle bundle = new Bundle();
        // The receiver is shared with other hooks and tells them apart by this HookAPI value.
        bundle.putString("HookAPI", "setupInitialPasscodeForPayment");
        bundle.putString("new_passcode1", passcode1);
        bundle.putString("new_passcode2", passcode2);
        bundle.putBoolean("enablePasscodeForPayment", enablePasscodeForPayment);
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
        String new_passcode1 = params.get("new_passcode1");
        if (StringUtils.isEmpty(new_passcode1)) {
            throw new HookException("request parameter missing: new_passcode1");
        }
        // A mask is logged in place of the passcode, and both passcode checks log the same label.
        log.debug("current_passcode=******");

        String new_passcode2 = params.get("new_passcode2");
        if (StringUtils.isEmpty(new_passcode2)) {
            throw new HookException("request parameter missing: new_passcode2");
        }
        log.debug("current_passcode=******");

        String callbackjs = params.get("callbackjs");
        if (StringUtils.isEmpty(callbackjs)) {
            throw new HookException("request parameter missing: callbackjs");
        }
        log.debug("callbackjs=" + callbackjs);
    }
}
