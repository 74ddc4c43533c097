/*
 * Forwards the page's result parameter, trimmed, together with the saved locale, to the Hook as
 * message code 19. A missing map, a missing result entry or any other failure is logged and goes
 * to handleError. This method sends no page callback itself.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;

import org.slf4j.Logger;

import java.util.Map;

public class ReportResultHook extends BaseHook {
	private static final Logger LOG = new ClassLogger(ReportResultHook.class);

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			}
			if (map.get("result") == null) {
				throw new HookException();
			}

			Message msg = Message.obtain();
			msg.what = 19;

			// For example, ' ok ' is sent as 'ok'.
			String dataValue = map.get("result").trim();
			LOG.debug("==================result{}", dataValue);
			Bundle data = new Bundle();

			data.putString("locale", EntityLoader.getSavedLocale(context));
			data.putString("result", dataValue);

			msg.setData(data);
			hook.sendMsgObj(msg);
		} catch (Exception e) {
			handleError(webview);
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
