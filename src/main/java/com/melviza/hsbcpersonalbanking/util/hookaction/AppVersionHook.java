/*
 * Returns three values to the page in one array callback: a version header built from the
 * installed package's versionName, an orientation flag from a boolean resource, and the device id
 * from DeviceInfo. The callback receives them in that order: version, then flag, then id. Missing
 * parameters, an empty callbackjs or an empty version header all end in handleError.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.util.DeviceInfo;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class AppVersionHook extends BaseHook {
	private static final Logger log = new ClassLogger(AppVersionHook.class);

	private static final String orientationFlag = "T";
	private static final String noOrientationFlag = "M";

	/**
	 * Get the formatted app version header
	 * 
	 * @param ctx
	 *            context
	 * @return String App version
	 */
	private String getAppVersion(Context ctx) {
		// Stays empty if the package lookup or the formatting fails, which later makes execute
		// throw at the empty check instead of sending a blank version.
		String appVersion = "";
		try {
			PackageInfo pack = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			appVersion = String.format(ctx.getString(R.string.native_app_header), pack.versionName);
			log.debug("appverrun"+appVersion);
		} catch (Exception e) {
			log.error("getappname error", e);
		}
		return appVersion;
	}

	/**
	 * T when the isSupportOrientationChange resource is true, otherwise M.
	 */
	private String getOrientationFlag(Context context) {
		boolean isSupportOrientationChange = context.getResources().getBoolean(R.bool.isSupportOrientationChange);
		return isSupportOrientationChange ? orientationFlag : noOrientationFlag;
	}

	private String getDeviceId(Context context) {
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

			String appVersion = getAppVersion(ctx);

			String orientationFlag = getOrientationFlag(ctx);

			String deviceId = getDeviceId(ctx);

			String[] resValueArray = { appVersion, orientationFlag, deviceId };

			// Only the callback name and the version are checked here; the flag is one of two
			// constants, and an empty device id is still sent.
			if (StringUtils.isEmpty(callbackJs) || StringUtils.isEmpty(appVersion)) {
				throw new HookException("request parameter missing");
			}

			callbackJs = buildArrayCallback(callbackJs, resValueArray);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
