/*
 * Asks the in-app PAYMENT_HOOK_API receiver to show a confirmation dialog. It sends header text,
 * content text and the page's callback name in a bundle tagged HookAPI=nfcShowConfirmDialog.
 * validate requires all three parameters to be non-empty. execute only sends the broadcast. On any
 * exception it calls the inherited handleError with the WebView before logging.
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

public class ShowConfirmDialogHook extends BaseHook2 {
	
	protected static final Logger log = new ClassLogger(ShowConfirmDialogHook.class);

	@Override
	public void execute(Context context, WebView webView, Hook hook) {
        log.debug(this.getClass().getName() + " execute");
        try {
	        String headerText = getParams().get("headerText");
	        String contentText = getParams().get("contentText");
	        String callback = getParams().get("callbackjs");
	        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
	        // A newer broadcast of the same intent can replace one still pending, and extras play
	        // no part in that match. Two quick requests may therefore deliver only the later
	        // texts.
	        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
	        Bundle bundle = new Bundle();
	        bundle.putString("HookAPI", "nfcShowConfirmDialog");
	        bundle.putString("headerText", headerText);
	        bundle.putString("contentText", contentText);
	        bundle.putString("callbackjs", callback);
	        intent.putExtras(bundle);
	        context.sendBroadcast(intent);
        } catch (Exception e) {
            // handleError is inherited and takes the WebView. The log records only the exception
            // message, with no stack trace.
            handleError(webView);
            log.error("Fail to execute the hook:{}", e.getMessage());
        }
	}
	
	@Override
	public void execute(Context context, WebView webView, Handler handle, String action, JSONObject args){
	}
	
	@Override
	public void validate(Context context, WebView webView, Hook hook)
			throws HookException {

		Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        
        // Each required value is checked in turn, so the first missing one names itself in the
        // exception message.
        String headerText = params.get("headerText");
        if (StringUtils.isEmpty(headerText)) {
            throw new HookException("request parameter missing: headerText");
        }
        log.debug("headerText=" + headerText);
        
        String contentText = params.get("contentText");
        if (StringUtils.isEmpty(contentText)) {
            throw new HookException("request parameter missing: contentText");
        }
        log.debug("contentText=" + contentText);
        
        String callbackjs = params.get("callbackjs");
		if (StringUtils.isEmpty(callbackjs)) {
			throw new HookException("request parameter missing: callbackjs");
		}
		log.debug("callbackjs=" + callbackjs);
	}

}
