/*
 * Handles a web page request that records customer-type data only while the app is in the
 * background. validate runs first and rejects the request unless the datajs parameter is
 * non-empty. In the background, execute stores the raw JSON parameter and echoes it back to the
 * callback; in the foreground it answers the callback with an empty string and stores nothing.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCustomerTypeHook  extends BaseHook2 {
	
	private static final Logger log = new ClassLogger(AppCustomerTypeHook.class);
	/**
	 * Fallback entity key, so values can still be stored when no entity id is saved.
	 */
	private static final String ENTITY_ID_NULL = "entityIdIsNull";
	
	@Override
	public void validate(Context context, WebView webView, Hook hook) throws HookException {
		super.validate(context, webView, hook);
		Map<String, String> parameter = getParams();
        String datajs = parameter.get("datajs");
        if(StringUtils.isEmpty(datajs)) {
            throw new HookException("request parameter missing");
        }
	
		log.debug("Parameters Lengths  = " +parameter.size());
		log.debug("Data JS = " +datajs);
		
	}

	@Override
	public void execute(Context context, WebView webView, Handler mHandler,
			String jsonParam, JSONObject completeRequest) throws JSONException {
		
		Boolean isAppBackground= ActivityTracker.isAppInBackground(context);
		String callbackjs = null;
		if(completeRequest.has("callbackjs")) {
			callbackjs = completeRequest.getString("callbackjs");
		}
		if(isAppBackground) {
			String entityId = EntityLoader.getEntityId(context);
	    	if(StringUtils.isEmpty(entityId)) {
	    		AnalyticsUtil.putValue("AppCustomerTypeBackground", jsonParam, ENTITY_ID_NULL);
	    	} else {
	    		AnalyticsUtil.putValue("AppCustomerTypeBackground", jsonParam, entityId);
	    	}
			PrefsHelper prefs = new PrefsHelper(context);
			// Only a trimmed, case-insensitive "true" keeps the data across runs. Any other value
			// overwrites the stored entry with an empty string, so an earlier background value
			// does not linger.
			if(prefs.getString("appRemmeberCustInfo").trim().equalsIgnoreCase("true")){
				prefs.putString("AppCustomerTypeBackground",jsonParam);	
			}else {
				prefs.putString("AppCustomerTypeBackground","");
			}
			if (!StringUtils.isEmpty(callbackjs)) {
				// The callback receives the stored JSON unchanged.
				loadJs(webView, BaseHook.buildCallbackJs(callbackjs,jsonParam));
			}
		}else {
			loadJs(webView, buildCallbackJs(callbackjs,""));
		}
	}

}
