package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;

import org.json.JSONObject;

/**
 * A data hook of the JavaScript bridge whose subclasses take the page's data and the request (as JSON) in
 * dispatch, or with the bridge in dispatchWithHook.
 */
public abstract class JsonHook extends BaseHook2 {

    public abstract void dispatch(Context context, WebView webView, Handler handler, String data, JSONObject json);

    public abstract void dispatchWithHook(Context context, WebView webView, Handler handler, String data,
            JSONObject json, Hook hook);

    @Override
    public void execute(Context context, WebView webView, Handler handler, String data, JSONObject config) {
        dispatch(context, webView, handler, data, config);
    }

    @Override
    public void execute(Context context, WebView webView, Handler handler, String data, JSONObject config, Hook hook) {
        dispatchWithHook(context, webView, handler, data, config, hook);
    }
}
