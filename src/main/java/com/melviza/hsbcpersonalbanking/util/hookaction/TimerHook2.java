/*
 * Stops a running timer named by the page's id parameter, then answers the optional callback with
 * an empty string. validate must pass first and requires a non-null parameter map with a non-empty
 * id. Only the three-argument execute does work; the five-argument one is empty.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;

import java.util.Map;

import org.json.JSONObject;

public class TimerHook2 extends BaseHook2 {

    private static final Logger log = new ClassLogger(TimerHook2.class);

    @Override
    public void execute(Context context, WebView webView, Handler mHandler, String jsonParam, JSONObject completeRequest) {

    }

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        log.debug(getClass().getName() + " execute");
        Map<String, String> parameter = getParams();
        // Hands the request parameters to the hook object before the timer is stopped.
        hook.setMap(parameter);
        String id = parameter.get("id");
        String callbackjs = parameter.get("callbackjs");
        // The id is the only key used to pick the timer to stop.
        TimerManager.getInstance().stopTimer(id);
        if (!StringUtils.isEmpty(callbackjs)) {
            loadJs(webView, BaseHook.buildCallbackJs(callbackjs, ""));
        }
    }

    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        Map<String, String> parameter = getParams();
        if (parameter == null) {
            throw new HookException();
        }
        String id = parameter.get("id");
        if (StringUtils.isEmpty(id)) {
            throw new HookException("request parameter missing: id");
        }

        log.debug(" the Timer ID = " + parameter.get("id"));
    }
}
