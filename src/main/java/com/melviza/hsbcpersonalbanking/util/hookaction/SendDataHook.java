/*
 * Posts the raw data string to the given Handler as message code 15, then answers the page's
 * callback with an empty status. The callback name is read from the json argument; if json has no
 * callbackjs, JSONException is thrown before anything is sent.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDataHook extends BaseHook2 {

	@Override
	public void execute(Context context, WebView webview, Handler callback, String data, JSONObject json) throws JSONException {
		String callbackjs = json.getString("callbackjs");

		Message msg = Message.obtain();
		msg.what = 15;

		Bundle bundle = new Bundle();

		bundle.putString("data", data);

		msg.setData(bundle);
		callback.sendMessage(msg);

		loadJs(webview, BaseHook.buildCallbackJs(callbackjs, ""));
	}
}
