package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hook that the page reaches through the JavaScript bridge (Hook.setHookData: the data and the request's
 * configuration, whose "function" names the hook), and that gets the result of the screen it started
 * (request code 4; the result's extra "function" names the hook).
 */
public interface ActivityResultListener {

    void execute(Context context, WebView webView, Handler handler, String data, JSONObject config, Hook hook)
            throws HookException, JSONException;

    void onActivityResult(Context context, Handler handler, int resultCode, Intent data);
}
