/*
 * Answers a web page's network check through its callback. The reply is "0000" when a connection
 * is up; otherwise it is "P004", and a native dialog is also shown on the hosting activity.
 * isNetworkOnline is the only probe, and its result decides which reply is sent.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

public class CheckNetworkHook extends BaseHook {

    private static final Logger log = new ClassLogger(CheckNetworkHook.class);

    /**
     * Returns true as soon as one of two network types, queried by index 0 and then 1, is in the
     * CONNECTED state. Any exception is logged and read as offline.
     */
    private boolean isNetworkOnline(Context context) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(0);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                networkInfo = cm.getNetworkInfo(1);
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            log.error("check isNetworkOnline error");
        }
        return status;
    }

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        try {

            Map<String, String> parameter = getParams();
            if (parameter == null) {
                throw new HookException();
            }

            String callbackjs = parameter.get("callbackjs");
            if (StringUtils.isEmpty(callbackjs)) {
                throw new HookException("request parameter missing");
            } else {
                if (isNetworkOnline(context)) {
                    loadJs(webView, buildCallbackJs(callbackjs, JsonUtil.getRspCallbackJson("0000", null)));
                } else {
                    // The offline path also shows dialog 5 on the activity, which requires the
                    // context to be an HSBCActivity. Any other context throws, and the catch below
                    // then reports a generic error after the callback was already loaded.
                    loadJs(webView, buildCallbackJs(callbackjs, JsonUtil.getRspCallbackJson("P004", null)));
					((HSBCActivity)context).showDialog(5);
                }
            }
        } catch (Exception e) {
            handleError(webView);
            log.error("Fail to execute the CheckNetwork hook.", e);
        }

    }

}
