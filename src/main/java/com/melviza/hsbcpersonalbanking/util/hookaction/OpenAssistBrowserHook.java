/*
 * Opens a url in OpenAssistBrowserInAppActivity for a result and relays the data uri that activity
 * returns back to the page. The three-argument execute does the work, reading function and url
 * from the hook parameters; the five-argument execute is empty. onActivityResult wraps the
 * returned uri with buildArrayCallback and posts it through Hook.sendStringMsg.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.OpenAssistBrowserInAppActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.json.JSONObject;

import org.slf4j.Logger;

public class OpenAssistBrowserHook extends BaseHook2 {
	private static final Logger log = new ClassLogger(OpenAssistBrowserHook.class);
	
	@Override
	public void onActivityResult(Context context, Handler handler,
			int requestCode, Intent data) {
         if (requestCode == Activity.RESULT_OK) {
        	// A result without a data uri is dropped without any callback.
        	if (data != null && data.getData() != null) {
        		Hook.sendStringMsg(handler, buildArrayCallback(data.getData().toString(), new String[]{""}));
        	}
         } else {
        	log.info("Result negative");
         }
	}
	
	@Override
	public void execute(Context context, WebView webView, Handler handler,
			String data, JSONObject json) {
	}
	
	@Override
	public void execute(Context context, WebView webView, Hook hook) {
		
		try {
			Intent intent = new Intent(context, OpenAssistBrowserInAppActivity.class);
			String function = (String)this.getParams().get("function");
			String url = (String)this.getParams().get("url");
			intent.putExtra("function", function);
			// function is put before this check, but the intent starts only with a non-empty url.
			// An empty url, a null parameter map or a context that is not the base activity all
			// end in the page's fail callback.
			if(StringUtils.isEmpty(url)) {
				throw new HookException("request parameter missing");
			}
			intent.putExtra("url", url);
			((HSBCActivity)context).startActivityForResult(intent, 4);
		} catch (Exception ex) {
			hook.executeHookAPIFailCallJs();
			log.error("Fail to execute the hook:{}", ex.getMessage());
		}
	}
}
