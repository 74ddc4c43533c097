/*
 * Lets the page set a display state on the hosting activity from its switch parameter, then
 * answers the page's callback. The flag is true only for the text true in any letter case after
 * trimming, so ' True ' gives true, while yes or 1 give false. On failure the page gets status
 * P003 if a callback name was read; otherwise handleError is used.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.Map;

public class BrowserSwitchHook extends BaseHook {

	private static final Logger LOG = new ClassLogger(BrowserSwitchHook.class);

	private static final String KEY_SWITCH = "switch";

	private static final String VALUE_TRUE = "true";

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		// Declared outside the try so that the catch can tell whether a callback name was read
		// before the failure.
		String callbackjs = null;

		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			}
			callbackjs = map.get("callbackjs");
			String hideNavBarsStr = map.get(KEY_SWITCH);

			if (StringUtils.isEmpty(callbackjs) || StringUtils.isEmpty(hideNavBarsStr)) {
				throw new HookException("request parameter missing");
			}
			hook.setMap(map);
			boolean hideNavBars = VALUE_TRUE.equalsIgnoreCase(hideNavBarsStr.trim()) ? true : false;
			// Only these two activity types react. Any other context leaves the display state as
			// it is but still gets status 0000.
			if (context instanceof MainBrowserActivity) {
				((MainBrowserActivity) context).setBackgroundState(hideNavBars);
			} else if (context instanceof MainBrowserActivity_New) {
				((MainBrowserActivity_New) context).setPendingHeader(hideNavBars);
			}
			String callbackUrl = BaseHook.buildCallbackJs(callbackjs, BaseHook.buildStatus("0000"));
			LOG.debug(callbackUrl);
			webview.loadUrl(callbackUrl);
		} catch (Exception e) {
			LOG.error("Fail to execute the hook:{}", e.getMessage());
			if (callbackjs == null) {
				handleError(webview);
			} else {
				webview.loadUrl(BaseHook.buildCallbackJs(callbackjs, BaseHook.buildStatus("P003")));
			}
		}
	}
}
