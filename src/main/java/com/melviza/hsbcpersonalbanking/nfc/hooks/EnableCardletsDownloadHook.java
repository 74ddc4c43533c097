/*
 * Sets the flag in the shared ConfigStore to false when the page asks for it, then reports the
 * flag back to the page. validate checks that callbackjs is present and fully matches the
 * inherited CALLBACK_NAME pattern. execute then writes the flag, reads it back and runs
 * callbackjs(value) in the WebView, for example cb(false).
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

import org.slf4j.Logger;

public class EnableCardletsDownloadHook extends BaseHook2 {
	
	protected static final Logger log = new ClassLogger(EnableCardletsDownloadHook.class);

	@Override
	public void execute(Context context, WebView webView, Hook hook) {
        log.debug(getClass().getName() + " execute");
        String callback = getParams().get("callbackjs");
		log.debug("Enabling Cardlets Download...");
		// DisableCardletsDownloadHook writes true to this same ConfigStore flag, so whichever of
		// the two hooks ran last decides the value seen here.
		ConfigStore.getInstance().setEnabled(false);
		log.debug("is cardlets downloaded? {}", ConfigStore.getInstance().getEnabled());
		// The callback name goes unescaped into a javascript: URL, and the check in validate is
		// what limits it. The page receives the value read back, not the constant written.
		webView.loadUrl("javascript:"+callback+"("+ConfigStore.getInstance().getEnabled()+")");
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
		String callbackjs = params.get("callbackjs");
		// Because || short-circuits, the pattern is tried only on a value that isEmpty accepts.
		// matches() requires the whole string to fit the pattern.
		if (StringUtils.isEmpty(callbackjs) || !CALLBACK_NAME.matcher(callbackjs).matches()) {
			throw new HookException("request parameter missing or invalid: callbackjs");
		}
		log.debug("callbackjs=" + callbackjs);
	}

}
