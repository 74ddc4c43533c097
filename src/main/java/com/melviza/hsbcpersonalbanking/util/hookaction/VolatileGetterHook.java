/*
 * Returns to a web page a value stored in AnalyticsUtil, looked up by the saved entity id and the
 * page's key, through its callback.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

public class VolatileGetterHook extends BaseHook {

	private static final Logger log = new ClassLogger(VolatileGetterHook.class);

	private static final String ENTITY_ID_NULL = "entityIdIsNull";

	@Override
	public void execute(Context context, WebView webView, Hook hook) {
		try {
			Map<String, String> parameter = getParams();
			if (parameter == null) {
				throw new HookException();
			}
			String key = parameter.get("key");
			String callbackjs = parameter.get("callbackjs");
			// Both key and callbackjs are required; if either is missing, the request ends in the
			// generic error reply.
			if(StringUtils.isEmpty(key) || StringUtils.isEmpty(callbackjs)) {
				throw new HookException("request parameter missing");
			}
			String value = null;
			String entityId = EntityLoader.getEntityId(context);
			// Without a saved entity id, lookups use the same "entityIdIsNull" scope that the
			// storing hooks write under.
			if(StringUtils.isEmpty(entityId)) {
				value = AnalyticsUtil.getValue(ENTITY_ID_NULL, key);
			} else {
				value = AnalyticsUtil.getValue(entityId, key);
			}
			// A missing or empty value is sent as an empty string, so the callback always receives
			// a string.
			loadJs(webView, BaseHook.buildCallbackJs(callbackjs, StringUtils.isEmpty(value) ? "" : value));
		   
	   } catch (Exception e){
	        handleError(webView);
	        log.error("Fail to execute the VolatileGetter hook:{}", e.getMessage());
	   }
	}

}
