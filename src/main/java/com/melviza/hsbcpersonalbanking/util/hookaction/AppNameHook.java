/*
 * Answers a page's request for the app name by reading the request parameters, handing them to the
 * Hook, taking the callbackjs name and loading a callback built from the app_name string resource
 * into the WebView. Any failure, including missing parameters, ends in handleError and a log line.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Hook to get App name
 * 
 */
public class AppNameHook extends BaseHook {
	private static final Logger log = new ClassLogger(AppNameHook.class);

	/**
	 * Get App Name
	 * 
	 * @param ctx
	 *            context
	 * @return String App name
	 */
	private String getAppName(Context ctx) {
		return ctx.getResources().getString(R.string.app_name);
	}

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		try {
			Map<String, String> paramMap = getParams();
			String callbackJs;
			// A null parameter map, an empty callbackjs or an empty name all end in the catch
			// below, so the page gets the error path rather than a callback.
			if (paramMap != null) {
				hook.setMap(paramMap);
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}

			String appName = getAppName(ctx);
			if (StringUtils.isEmpty(callbackJs) || StringUtils.isEmpty(appName)) {
				throw new HookException("request parameter missing");
			}

			callbackJs = buildCallbackJs(callbackJs, appName);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
