/*
 * Forwards the page's raw JSON parameter to the native handler as the "data" string of a message.
 * It then answers the callback at once with an empty string, without waiting for the message to be
 * handled.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageHook extends BaseHook2 {

	@Override
	public void execute(Context context, WebView webView, Handler handler, String jsonparam, JSONObject completeRequest) throws JSONException {
		// callbackjs is required; without it, getString throws JSONException before any message is
		// sent.
		String callbackjs = completeRequest.getString("callbackjs");
	    Message msg = Message.obtain();
	    
	    JSONObject param = new JSONObject(jsonparam);
	    // requests with a footer use a different message type
	    if (param.has("footer")) {
	    	msg.what = 39;
	    } else {
	    	msg.what = 5;
	    }
	    Bundle b = new Bundle();
	    b.putString("data", jsonparam);
	    msg.setData(b);
	    handler.sendMessage(msg);
	    loadJs(webView, BaseHook.buildCallbackJs(callbackjs, ""));
	}

}
