/*
 * Launches the image capture activity with arguments taken from the page's JSON. When that
 * activity returns, it reads the captured result from a private preferences store and hands it to
 * the page's JavaScript callback. execute must run first: it fills the captureArgs bundle,
 * including the callback name that onActivityResult later reads on the same instance. The
 * preferences entry is cleared after each delivery so a later capture cannot see a stale result.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.activities.CaptureImageActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hook that opens the image capture screen and passes the captured result
 * to the page callback.
 */
public class CaptureImageHook extends BaseHook2 {

	private static final org.slf4j.Logger LOGGER = new ClassLogger(CaptureImageHook.class);
	/**
	 * Shared by execute and onActivityResult and kept across calls, so a key set by an earlier
	 * execute (captureOptions or captureIndex) stays in the bundle unless overwritten.
	 */
	private final Bundle captureArgs = new Bundle();
	public static final int CAPTURE_REQUEST_CODE = 2;

	@Override
	public void onActivityResult(final Context context, Handler handler,
			final int resultCode, final Intent rdata) {
		// Only RESULT_OK delivers a result; any other code, including a cancel, is only logged and
		// the page callback is not called.
		switch (resultCode) {
		case Activity.RESULT_OK:
			SharedPreferences preferences = context.getSharedPreferences(
					"CapturedImage",
					Context.MODE_PRIVATE);
			String result = preferences.getString(
					"CapturedResult", null);

			// If nothing was stored, the text null is inserted, e.g. a callbackjs of onCapture
			// gives javascript:onCapture('null').
			Hook.sendStringMsg(handler, "javascript:"
					+ captureArgs
							.getString("callbackjs")
					+ "('" + result + "')");

			// Reset the state to null
			SharedPreferences.Editor editor = preferences.edit();
			// commit writes synchronously, so the cleared state is saved before the method
			// returns.
			editor.clear();
			editor.commit();

			break;
			
			default:
				LOGGER.error("Call back to Deposit page error");
		}
	}

	@Override
	public void execute(Context context, WebView webView, Handler messageHandler,
			String jsonData, JSONObject routingParamJson) throws JSONException {

		this.webView = webView;
		
		JSONObject obj = new JSONObject(jsonData);
	    String imageIndex = null;
	    try {
	        // getString throws when the key is absent; the catch leaves imageIndex null so the
	        // captureOptions branch is taken.
	        imageIndex = obj.getString("captureIndex"); 
	    } catch (Exception e) {
	        LOGGER.error("no value for captureIndex in datajs");
	    }
		// With no capture index, captureOptions is required and a missing key throws JSONException
		// out of execute; otherwise the whole JSON text, not just the index, is stored under
		// captureIndex.
		if (StringUtils.isEmpty(imageIndex)) {
		    String captureOptions = obj.getString("captureOptions"); 
	        captureArgs.putString("captureOptions", captureOptions);
		} else {
		    captureArgs.putString("captureIndex", jsonData);
		}
		captureArgs.putString("callbackjs",
				routingParamJson.getString("callbackjs"));
		Intent intent = new Intent(context, CaptureImageActivity.class);
		intent.putExtra("captureImageBundle", captureArgs);
		((Activity) context).startActivityForResult(intent, 4);
	}
}
