/*
 * Sends the page four device values in one array callback, in this order: the push registration id
 * from GCMRegistrar, the package name, the system version formatted through the device_type_header
 * resource, and the device model. All four and the callback name must be non-empty; otherwise the
 * values are logged and the error path runs.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class DeviceInfoHook extends BaseHook {
	private static final Logger log = new ClassLogger(DeviceInfoHook.class);

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		// These values are read before the try, so an exception here never reaches handleError;
		// the catch below also handles only HookException.
		String regId = GCMRegistrar.getRegistrationId(ctx);
		String appBundleId = ctx.getPackageName();
		String deviceSystemVersion = String.format(ctx.getString(R.string.device_type_header),android.os.Build.VERSION.RELEASE);
		String deviceModel = android.os.Build.MODEL;
		try {
			// 1. get parameter
			Map<String, String> paramMap = getParams();
			String callbackJs;
			if (paramMap != null) {
				hook.setMap(paramMap);
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}

			String manufacturer = android.os.Build.MANUFACTURER;
			// Prefixes the manufacturer unless the model already contains it, ignoring case: Acme
			// with X1 gives Acme X1, while Acme with ACME X1 stays as it is.
			if (deviceModel != null && manufacturer != null
					&& deviceModel.toLowerCase().indexOf(manufacturer.toLowerCase()) == -1) {
				deviceModel = manufacturer + " " + deviceModel;
			}

			if (StringUtils.isEmpty(regId) || StringUtils.isEmpty(appBundleId) || StringUtils.isEmpty(callbackJs)
					|| StringUtils.isEmpty(deviceSystemVersion) || StringUtils.isEmpty(deviceModel)) {
			
				log.error("regId:{}", regId);
				log.error("appBundleId:{}", appBundleId);		
				log.error("deviceSystemVersion:{}",deviceSystemVersion);
				log.error("deviceModel:{}", deviceModel);
				throw new HookException("request parameter missing");
			}

			// 2. append callback js and execute webview
			String[] resValueArray = { regId, appBundleId, deviceSystemVersion, deviceModel };
			callbackJs = buildArrayCallback(callbackJs, resValueArray);
			log.debug("==device info:{}",callbackJs);
			loadJs(webview, callbackJs);
		} catch (HookException e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
