/*
 * Passes the page's callback name to the Hook inside message code 25, so that the message's
 * handler can answer the page later. This hook runs no JavaScript itself. An empty callbackjs
 * raises HookException, which is logged and reported through handleError.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.Map;

public class SendCallbackHook extends BaseHook {
	private static final Logger LOG = new ClassLogger(SendCallbackHook.class);

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {

			Map<String, String> map = getParams();
			String callbackjs = map.get("callbackjs");
			if (map == null || StringUtils.isEmpty(callbackjs)) {
				throw new HookException("request parameter missing");
			}
			// The message is built only once callbackjs is known to be non-empty.
			Message msg = Message.obtain();
			msg.what = 25;

			Bundle data = new Bundle();

			if (!StringUtils.isEmpty(callbackjs)) {
				data.putString("callbackjs", callbackjs);
			}

			msg.setData(data);
			hook.sendMsgObj(msg);

		} catch (Exception e) {
			handleError(webview);
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
