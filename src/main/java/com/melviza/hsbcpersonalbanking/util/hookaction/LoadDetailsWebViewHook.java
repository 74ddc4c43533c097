package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.LoadDetailsWebViewActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * "LoadDetailsWebView": opens a detail page over the browser screen (LoadDetailsWebViewActivity). The page's
 * data names the address ("url") and the script to run when the detail page closes ("closeCallbackJs"); the
 * detail page closes with the back key or its own hsbc://CloseLoadDetails, which may skip that script or pass it
 * an event id. The detail screen's result comes back here by the function name "LoadDetailsWebView".
 * <p>
 * Not in the decompiled sources: written from what the detail screen, CloseLoadDetailsHook and the browser's
 * result dispatch expect (OnboardingHook, made from it, still logs "LoadDetailsWebView Result negative").
 */
public class LoadDetailsWebViewHook extends BaseHook2 {

    public static final String NAME = "LoadDetailsWebView";

    private static final Logger log = new ClassLogger(LoadDetailsWebViewHook.class);

    @Override
    public void execute(Context context, WebView webView, Handler handler, String data, JSONObject config)
            throws HookException, JSONException {
        JSONObject params = new JSONObject(data);
        String url = params.optString("url", null);
        if (StringUtils.isEmpty(url)) {
            throw new HookException("Missed the url");
        }
        Intent intent = new Intent(context, LoadDetailsWebViewActivity.class);
        intent.putExtra("url", url);
        String closeJs = params.optString(LoadDetailsWebViewActivity.CLOSE_CALLBACK_JS_KEY, null);
        if (StringUtils.isNotEmpty(closeJs)) {
            intent.putExtra(LoadDetailsWebViewActivity.CLOSE_CALLBACK_JS_KEY, closeJs);
        }
        ((Activity) context).startActivityForResult(intent, 4);
        String callbackjs = config.optString("callbackjs", null);
        if (StringUtils.isNotEmpty(callbackjs)) {
            loadJs(webView, buildCallbackJs(callbackjs, buildStatus("0000")));
        }
    }

    @Override
    public void onActivityResult(Context context, Handler handler, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            log.error("LoadDetailsWebView Result negative");
            return;
        }
        String closeJs = data.getStringExtra(LoadDetailsWebViewActivity.CLOSE_CALLBACK_JS_KEY);
        if (StringUtils.isNotEmpty(closeJs)) {
            String eventId = data.getStringExtra("eventId");
            Hook.sendStringMsg(handler, buildCallbackJs(closeJs, eventId != null ? eventId : ""));
        }
    }
}
