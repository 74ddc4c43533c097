/*
 * Stores the request parameters on the Hook, resets the timer held by TimerManager under an empty
 * key, and calls back the page with an empty status if the page named a callback. The cleanup
 * method and the five-argument execute do nothing.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

public class DefaultHook extends BaseHook2 {

	private static final Logger LOG = new ClassLogger(DefaultHook.class);

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		LOG.debug(this.getClass().getName() + " execute");
		Map<String, String> map = getParams();

		hook.setMap(map);
		String callbackjs = map.get("callbackjs");

		TimerManager.getInstance().resetTimer("");

		// If callbackjs is empty or missing, the page gets no callback, though the map is still
		// stored and the timer is still reset.
		if (!StringUtils.isEmpty(callbackjs)) {
			loadJs(webview, BaseHook.buildCallbackJs(callbackjs, ""));
		}
	}

	@Override
	public void cleanup(Context context, WebView webview, Hook hook) {

	}

	@Override
	public void execute(Context context, WebView view, Handler handler, String data, JSONObject json) {

	}
}
