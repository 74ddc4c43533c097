/*
 * Reports the current entity's id and short name to the page as a status-coded JSON callback. Once
 * the callback name is known, every outcome answers through it: status 0000 with both values, or
 * P003 when either value is empty or a later step fails.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class CurrentEntityHook extends BaseHook {
	private static final Logger log = new ClassLogger(CurrentEntityHook.class);

	/**
	 * get json string of Current entity object
	 * 
	 * @param statusCode
	 *            , entity Id and short Name
	 * @return jsonStr JSON formated String
	 */
	private String buildEntityJson(String statusCode,String entityId, String entityName) {
		// Both values go under the keys id and shortname, and JsonUtil wraps them together with
		// the given status code.
		Map<String, String> resValueMap = new HashMap<String, String>();
		resValueMap.put("id", entityId);
		resValueMap.put("shortname", entityName);
		return JsonUtil.getRspCallbackJson(statusCode, resValueMap);

	}

	@Override
	public void execute(Context ctx, WebView webview, Hook hook) {
		// Declared outside the try so the catch can still answer through the callback when a
		// failure happens after the name was read.
		String callbackJs = null;
		try {
			Map<String, String> paramMap = getParams();
			String resValue;
			if (paramMap != null) {
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}
			if (StringUtils.isEmpty(callbackJs)) {
				throw new HookException("request parameter missing");
			}

			String entityId = EntityLoader.getEntityId(ctx);
			String shortName = EntityLoader.getEntityShortName(ctx);
			if (StringUtils.isEmpty(entityId) || StringUtils.isEmpty(shortName)) {
				callbackJs = buildCallbackJs(callbackJs, JsonUtil.getRspCallbackJson("P003", null));
				loadJs(webview, callbackJs);
			} else {
				resValue = buildEntityJson("0000",entityId, shortName);
				callbackJs = buildCallbackJs(callbackJs, resValue);
				loadJs(webview, callbackJs);
			}

		} catch (Exception e) {
			// Without a callback name there is nothing to answer, so only the generic error path
			// runs.
			if (StringUtils.isEmpty(callbackJs)) {
				handleError(webview);
			} else {
				callbackJs = buildCallbackJs(callbackJs, buildStatus("P003"));
				loadJs(webview, callbackJs);
			}
			log.error("Fail to execute the GetCurrentEntityInfo hook.", e);
		}
	}
}
