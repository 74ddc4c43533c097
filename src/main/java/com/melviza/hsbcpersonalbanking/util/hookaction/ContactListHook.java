/*
 * Lets a web page pick a contact through ContactListActivity and returns the chosen value
 * asynchronously. execute opens that screen for a result with request code 4, forwarding
 * accountProxyType, function and callbackjs as extras. onActivityResult later reads
 * accountProxyValue and callbackjs from the returned intent and posts the callback script through
 * the handler rather than loading it directly.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.ContactListActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactListHook extends BaseHook implements ActivityResultListener {

	private static final Logger log = new ClassLogger(ContactListHook.class);

	@Override
	public void onActivityResult(Context context, Handler mHandler, int resultCode, Intent intent) {
		// Cancelled or failed results send nothing, so the page's callback never fires.
		if (resultCode == Activity.RESULT_OK) {
			String accountProxyValue = intent.getStringExtra("accountProxyValue");
			String callbackjs = intent.getStringExtra("callbackjs");

			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("accountProxyValue", accountProxyValue);
			// The callback argument is a one-field JSON object, for example
			// {"accountProxyValue":"x"} for a returned value x.
			String js = buildCallbackJs(callbackjs, JsonUtil.getJsonFromJavaObject(parameter));
			log.debug("Contactlist action callback js:{}", js);
			Hook.sendStringMsg(mHandler, js);
		}
	}

	@Override
	public void execute(Context context, WebView webView, Handler mHandler,
			String jsonParam, JSONObject completeRequest, Hook hook) {
		// not used
	}

	@Override
	public void execute(Context context, WebView webView, Hook hook) {
		try {
			Map<String, String> parameter = getParams();
			if (parameter == null) {
				throw new HookException();
			}
			String accountProxyType = parameter
					.get("accountProxyType");
			String function = parameter.get("function");
			String callbackjs = parameter.get("callbackjs");

			// Only accountProxyType is required; function and callbackjs may be null and are
			// forwarded as they are.
			if(StringUtils.isEmpty(accountProxyType)){
				throw new HookException("request parameter missing");
			}else {
				if (context instanceof Activity) {
					Activity fromActivity = (Activity) context;
					Intent intent = new Intent(context, ContactListActivity.class);
					intent
					.putExtra("accountProxyType", accountProxyType);
					intent.putExtra("function", function);
					intent.putExtra("callbackjs", callbackjs);

					fromActivity.startActivityForResult(intent,
							4);

				} else {
					// A non-Activity context cannot start another screen, so this ends in the
					// generic error reply.
					throw new HookException("Fail to execute the hook:{}");
				}

			}

	   } catch (Exception e){
		   handleError(webView);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}

	}

}
