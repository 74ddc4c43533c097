/*
 * Reads one stored preference, named by the page's key parameter, through PrefsHelper and returns
 * it to the callback.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Hook to get a stored preference value
 * 
 * 
 */
public class PreferenceValueHook extends BaseHook {
	private static final Logger log = new ClassLogger(PreferenceValueHook.class);

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		try {
			// 1. get parameter
			Map<String, String> paramMap = getParams();
			String key, callbackJs;
			if (paramMap != null) {
				key = paramMap.get("key");
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}
			// Both key and callbackjs are required; if either is missing, the request goes down
			// the error path before any preference is read.
			if (StringUtils.isEmpty(key) || StringUtils.isEmpty(callbackJs)) {
				throw new HookException("request parameter missing");
			};

			PrefsHelper prefs = new PrefsHelper(ctx);
			// The stored value is passed on as returned, with no emptiness check.
			String resValue = prefs.getString(key);

			// 2. append callback js and execute webview
			callbackJs = buildCallbackJs(callbackJs, resValue);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
