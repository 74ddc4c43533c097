/*
 * Sends the page five device values as one JSON object under the keys pushNotificationDeviceId,
 * appBundleId, deviceSystemVersion, deviceModel and deviceId. The object is built before the
 * parameters are read, and neither the values nor the callback name is checked for emptiness.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class DeviceInfoJsonHook extends BaseHook {
	private static final Logger log = new ClassLogger(DeviceInfoJsonHook.class);

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		// Work done here, outside the try, is not covered by the error path. The catch handles
		// only HookException, so a missing parameter map is the one case that reaches handleError.
		String regId = GCMRegistrar.getRegistrationId(ctx);
		String appBundleId = ctx.getPackageName();
		String deviceSystemVersion = String.format(ctx.getString(R.string.device_type_header),android.os.Build.VERSION.RELEASE);
		String deviceModel = android.os.Build.MODEL;
		String deviceId = DeviceInfo.getUniqueId(ctx);
		// 1. set json string
		Map<String, String> resValueMap = new HashMap<String, String>();
		resValueMap.put("pushNotificationDeviceId", regId);
		resValueMap.put("appBundleId", appBundleId);
		resValueMap.put("deviceSystemVersion", deviceSystemVersion);
		resValueMap.put("deviceModel", deviceModel);
		resValueMap.put("deviceId", deviceId);
		
		
		String jsonStr = JsonUtil.getJsonFromJavaObject(resValueMap);
		try {
			// 2. get parameter
			Map<String, String> paramMap = getParams();
			String callbackJs;
			if (paramMap != null) {
				hook.setMap(paramMap);
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}


			callbackJs = buildCallbackJs(callbackJs, jsonStr);
			loadJs(webview, callbackJs);
		} catch (HookException e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
