/*
 * Works in a fixed order: the map is set on the Hook before message code 6 is sent, so a handler
 * for that code can read it. A null parameter map skips both steps, is logged, and goes to
 * handleError.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;

import org.slf4j.Logger;

import java.util.Map;

/**
 * Stores the request parameters on the hook and notifies its handler.
 */
public class SetMapHook extends BaseHook {

	private static final Logger LOG = new ClassLogger(SetMapHook.class);

	@SuppressWarnings("unchecked")
	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException("request parameter missing");
			}
			hook.setMap(map);
			hook.sendMsg(6);

		} catch (Exception e) {
			handleError(webview);
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}

	}

}
