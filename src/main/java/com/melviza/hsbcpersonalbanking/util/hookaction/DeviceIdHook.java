/*
 * Returns the id from DeviceInfo.getUniqueId to the page's callback, after handing the request
 * parameters to the Hook.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.DeviceInfo;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class DeviceIdHook extends BaseHook {
	private static final Logger log = new ClassLogger(DeviceIdHook.class);

	public String getDeviceId(Context context) {
		return DeviceInfo.getUniqueId(context);
	}

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		try {
			Map<String, String> paramMap = getParams();
			String callbackJs;
			if (paramMap != null) {
				hook.setMap(paramMap);
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}

			String deviceId = getDeviceId(ctx);

			// An empty id is treated like a missing parameter, so the page gets the error path
			// rather than a blank value.
			if (StringUtils.isEmpty(callbackJs) || StringUtils.isEmpty(deviceId)) {
				throw new HookException("request parameter missing");
			}

			callbackJs = buildCallbackJs(callbackJs, deviceId);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
