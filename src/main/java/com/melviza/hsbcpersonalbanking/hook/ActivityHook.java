/*
 * Runs a named hook action through HookApiFactory, passing it the activity, webview, handler, data
 * and this hook. If the config cannot be read or names no known action, it posts the generic
 * failure script instead.
 */
package com.melviza.hsbcpersonalbanking.hook;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.util.hookaction.ActivityResultListener;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;

import org.json.JSONObject;

public class ActivityHook extends Hook {
	public ActivityHook(HSBCActivity context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Unlike the base version, it does not store data in dataValue, so getDataValue keeps whatever
	 * value it had before.
	 */
	@Override
	@JavascriptInterface
	public void setHookData(String data, String config) {
		try {
			JSONObject configJson = new JSONObject(config);
			ActivityResultListener listener = HookApiFactory
					.getHookApi(configJson.getString("function"));
			if (listener == null) {
				throw new Exception("Hook API not support!");
			}
			listener.execute(context, webview, handler, data, configJson, this);
		} catch (Exception e) {
			LOG.error("Hook API parameter error for:{}/{}", data, config);
			LOG.error("Set hook data error", e);
			this.executeHookAPIFailCallJs();
		}

	}
}
