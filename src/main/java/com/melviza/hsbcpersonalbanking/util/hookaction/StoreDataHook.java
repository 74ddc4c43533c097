/*
 * Stores a web page's JSON parameter in AnalyticsUtil under a key the caller chooses, scoped to
 * the saved entity id. It echoes the stored JSON to the callback when one is given. validate first
 * requires a non-empty key parameter.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDataHook extends BaseHook2 {

    private static final Logger log = new ClassLogger(StoreDataHook.class);

    /**
     * Scope used when no entity id is saved; VolatileGetterHook reads with the same value.
     */
    private static final String ENTITY_ID_NULL = "entityIdIsNull";

    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        super.validate(context, webView, hook);
        Map<String, String> parameter = getParams();
        String key = parameter.get("key");
        if (StringUtils.isEmpty(key)) {
            throw new HookException("request parameter missing");
        }
    }

    @Override
    public void execute(Context context, WebView webView, Handler mHandler, String jsonParam, JSONObject completeRequest)
            throws JSONException {
        String callbackjs = null;
        if (completeRequest.has("callbackjs")) {
            callbackjs = completeRequest.getString("callbackjs");
        }
        // Read from the complete request, not the parsed parameters; getString throws
        // JSONException if key is absent there.
        String key = completeRequest.getString("key");
        String entityId = EntityLoader.getEntityId(context);

        // An empty key stores nothing and sends no callback.
        if (!StringUtils.isEmpty(key)) {
            if (StringUtils.isEmpty(entityId)) {
                AnalyticsUtil.putValue(key, jsonParam, ENTITY_ID_NULL);
            } else {
                AnalyticsUtil.putValue(key, jsonParam, entityId);
            }
            // Without a callback, the value is still stored.
            if (!StringUtils.isEmpty(callbackjs)) {
                loadJs(webView, BaseHook.buildCallbackJs(callbackjs, jsonParam));
            }
        }
    }
}
