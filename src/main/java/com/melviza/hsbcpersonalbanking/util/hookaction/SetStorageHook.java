/*
 * Saves the raw request data string under the routing parameter key through PrefsHelper. When
 * callbackjs is non-empty, it calls that callback with the same data.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetStorageHook extends BaseHook2 {

    private static final org.slf4j.Logger log = new ClassLogger(SetStorageHook.class);

	@Override
	public void execute(Context context, WebView webView,
			Handler messageHandler, String jsonData, JSONObject routingParamJson) {
		try {
            // JSONObject.getString throws when callbackjs or key is absent, so both are required
            // in the routing JSON; either missing ends in handleError with nothing stored.
            String callback = routingParamJson.getString("callbackjs");
            String key = routingParamJson.getString("key");
            if (key != null) {
                PrefsHelper prefsHelper = new PrefsHelper(context);
                prefsHelper.putString(key, jsonData);
                if (!StringUtils.isEmpty(callback)) {
                    loadJs(webView, buildCallbackJs(callback, jsonData));
            	}
            }

        } catch (JSONException e) {
        	handleError(webView);
            log.error("Setter action data process error", e);
        }

	}

	@Override
	public void validate(Context context, WebView webView, Hook hook)
			throws HookException {
		super.validate(context, webView, hook);
		// Checks key in the getParams map after the base checks, while execute reads key from the
		// routing JSON instead.
		String key = getParams().get("key");
		if (StringUtils.isEmpty(key)) {
			throw new HookException("request parameter missing");
		}
	}
}
