/*
 * Answers a page request for app information by sending a JSON object of four values to the
 * callback named by 'callbackjs'.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * AppInfoAction return application info
 *
 */
public class AppInfoAction extends MapParamHook {

	@Override
	public void process(Context context, WebView paramWebView, Hook _dont_use_, Map<String, String> paramMap) {
		String callback = paramMap.get("callbackjs");
		Map<String,String> data = new HashMap<String, String>();
		// Version, platform and app type are constant strings; only OSWithVersion comes from the
		// device's Android release.
		data.put("appVersion", "UI1.5.1");
		data.put("platform", "Android");
		data.put("OSWithVersion", Build.VERSION.RELEASE);
        data.put("appType", "FULL");

		String result = SoftTokenBridge.toJson(data);
		paramWebView.loadUrl(buildCallbackJs(callback, result));
	}

}
