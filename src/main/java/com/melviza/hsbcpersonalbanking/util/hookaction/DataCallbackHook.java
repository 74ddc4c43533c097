/*
 * Forwards a data string from the web page to the native side through the handler as message 3. It
 * then calls the page's optional callbackjs function and clears the saved toggle-language menu id.
 * validate requires a parameter map with a non-empty datajs entry.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.menu.PostProcessManager;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;

public class DataCallbackHook extends BaseHook2 {
	private static final Logger log = new ClassLogger(DataCallbackHook.class);

	@Override
	public void execute(Context context, WebView webView, Handler handler,
			String data, JSONObject jsonSrc) throws JSONException {
		String datacallbackjs = null;
		// callbackjs is optional; without it datacallbackjs stays null and the callback step below
		// is skipped.
		if (jsonSrc.has("callbackjs")) {
			datacallbackjs = jsonSrc.getString("callbackjs");
		}

		Message msg = Message.obtain();
		msg.what = 3;
		Bundle dataSendBundle = new Bundle();
		dataSendBundle.putString("data", data);
		msg.setData(dataSendBundle);
		handler.sendMessage(msg);

		if (!StringUtils.isEmpty(datacallbackjs)) {
			// The callback receives an empty string as its argument.
			loadJs(webView, buildCallbackJs(datacallbackjs, ""));
		}
		
		PostProcessManager postManager = new PostProcessManager(context);
		postManager.saveToggleLanguageMenuId(null);
	}

	@Override
	public void validate(Context context, WebView webView, Hook hook)
			throws HookException {
		Map<String, String> parameters = getParams();
		// A null map throws a HookException without a message; an empty datajs throws one with a
		// message.
		if (parameters == null) {
			throw new HookException();
		}

		if (StringUtils.isEmpty(parameters.get("datajs"))) {
			throw new HookException("request parameter missing");
		}
	}
}
