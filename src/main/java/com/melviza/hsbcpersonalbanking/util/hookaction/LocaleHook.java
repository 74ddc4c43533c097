/*
 * Resolves the page's locale request and posts message code 16 through the Hook, carrying the
 * locale and the callback name; whoever handles that message answers the page. When
 * EntityLoader.getFromCache() is false, the resolved value is dropped and en is sent instead. Any
 * failure, including a context that is not the expected activity type, triggers the Hook's fail
 * callback.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.Map;

public class LocaleHook extends BaseHook {

	private static final Logger LOG = new ClassLogger(LocaleHook.class);

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException("request parameter missing");
			}

			String locale = (String) map.get("locale");
			LOG.error("locale:{}", locale);
			String callbackjs = map.get("callbackjs");

			// verify the parameter
			if (StringUtils.isEmpty(locale) || StringUtils.isEmpty(callbackjs)) {
				throw new HookException("request parameter missing");
			}

			HSBCActivity activity = (HSBCActivity) context;
			HSBCMain app = (HSBCMain) activity.getApplication();
			String applocale = EntityLoader.resolveEntityKey(activity, locale);

			Message msg = Message.obtain();
			msg.what = 16;

			Bundle data = new Bundle();
			// For example, a request for zh sends the resolved key only when getFromCache() is
			// true; otherwise it sends en.
			if (EntityLoader.getFromCache()) {

				data.putString("locale", applocale);
			} else {

				data.putString("locale", "en");
			}
			data.putString("callbackjs", callbackjs);
			msg.setData(data);
			hook.sendMsgObj(msg);

		} catch (Exception e) {
			hook.executeHookAPIFailCallJs();
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
