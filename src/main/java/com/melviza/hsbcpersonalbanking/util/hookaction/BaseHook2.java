package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * A hook that takes data from the page: its address names, in "datajs", the page's function that gives the
 * data; the hook asks the page for it, and the page hands it with the request's parameters to the bridge
 * (hook.setHookData(data, parameters)), which brings them to execute(context, webView, handler, data,
 * parameters). Also hears the result of a screen that it started.
 */
public abstract class BaseHook2 extends BaseHook implements ActivityResultListener {

    /** The name of a page's callback: a script function, possibly dotted; a hook runs nothing else as "callbackjs". */
    protected static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    protected Context hostContext;

    protected Context context;

    protected WebView webView;

    /**
     * Checks the request and asks the page for its data.
     */
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        try {
            validate(context, webView, hook);
            JSONObject parameters = new JSONObject(getParams());
            String datajs = getParams().get("datajs");
            String data = StringUtils.isEmpty(datajs) ? "null" : datajs + "()";
            loadJs(webView, "javascript:window.hook.setHookData(" + data + ",'"
                    + parameters.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
        } catch (HookException e) {
            handleError(webView);
        }
    }

    /**
     * @throws HookException when the request lacks what the hook needs
     */
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        if (getParams() == null) {
            throw new HookException("request parameter missing");
        }
    }

    public void cleanup(Context context, WebView webView, Hook hook) {
    }

    /**
     * Serves the request with the page's data; config holds the request's parameters.
     */
    public void execute(Context context, WebView webView, Handler handler, String data, JSONObject config)
            throws HookException, JSONException {
    }

    @Override
    public void execute(Context context, WebView webView, Handler handler, String data, JSONObject config, Hook hook)
            throws HookException, JSONException {
        this.hostContext = context;
        this.context = context;
        this.webView = webView;
        execute(context, webView, handler, data, config);
    }

    @Override
    public void onActivityResult(Context context, Handler handler, int resultCode, Intent data) {
    }
}
