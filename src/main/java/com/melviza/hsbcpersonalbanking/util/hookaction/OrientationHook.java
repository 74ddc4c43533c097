/*
 * Tells the page whether orientation changes are supported, as the flag T or M taken from the
 * isSupportOrientationChange boolean resource.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class OrientationHook extends BaseHook {
	private static final Logger log = new ClassLogger(OrientationHook.class);

	private static final String orientationFlag = "T";
	private static final String noOrientationFlag = "M";


	/**
	 * Returns T for true and M for false; there is no third value.
	 */
	private String getOrientationFlag(Context context) {
		boolean isSupportOrientationChange = context.getResources().getBoolean(R.bool.isSupportOrientationChange);
		return isSupportOrientationChange ? orientationFlag : noOrientationFlag;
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

			String orientationFlag = getOrientationFlag(ctx);
			// The flag is always one of two constants and never empty, so this check only rejects
			// a missing callback name.
			if (StringUtils.isEmpty(callbackJs) || StringUtils.isEmpty(orientationFlag)) {
				throw new HookException("request parameter missing");
			}

			callbackJs = buildCallbackJs(callbackJs, orientationFlag);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
