/*
 * Asks the CookieCleaner singleton for a signed form of a URL and returns it to the page's
 * callback; the page must supply key, url and callbackjs.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.CookieCleaner;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Hook to get Signed URL
 * 
 */
public class SignedUrlHook extends BaseHook {
	private static final Logger log = new ClassLogger(SignedUrlHook.class);

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		try {
			// 1. get parameter
			Map<String, String> paramMap = getParams();
			String key, url, callbackJs;
			if (paramMap != null) {
				key = paramMap.get("key");
				url = paramMap.get("url");
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}
			// All three parameters are required, and any empty one ends in handleError before
			// CookieCleaner is called.
			if (StringUtils.isEmpty(key) || StringUtils.isEmpty(url) || StringUtils.isEmpty(callbackJs)) {
				throw new HookException("request parameter missing");
			}

			// 2. load signed url
			CookieCleaner c = CookieCleaner.getInstance(ctx);
			// The result goes to the callback unchecked, whatever getSignedUrl returns.
			String resValue = c.getSignedUrl(key, url);

			// 3. append callback js and execute webview
			callbackJs = buildCallbackJs(callbackJs, resValue);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
