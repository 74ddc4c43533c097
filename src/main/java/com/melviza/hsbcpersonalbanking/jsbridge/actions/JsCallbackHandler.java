/*
 * Base for bridge actions driven by a JSON request. dispatchWithHook reads the optional callbackjs
 * and function strings into the public fields, then passes them to executeWithHook. By default
 * executeWithHook ignores the hook and calls the subclass's execute. Subclasses that need the
 * hook, such as TokenTypeHook, override executeWithHook instead.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.JsonHook;

import org.slf4j.Logger;

import org.json.JSONObject;

abstract public class JsCallbackHandler extends JsonHook {
    /**
     * Overwritten on every dispatchWithHook call, so it holds only the latest request's value for
     * this instance.
     */
    public String callbackJs;
    public String function;

    private static final Logger LOG =  new ClassLogger(JsCallbackHandler.class);

    public static Logger getLogger(){
        return LOG;
    }

    /**
     * Left empty, so a request routed through dispatch instead of dispatchWithHook does nothing.
     */
    @Override
    public void dispatch(Context context, WebView appView, Handler handler, String appIndex, JSONObject json) {
    }

    @Override
    public void dispatchWithHook(Context context, WebView appView, Handler handler, String appIndex, JSONObject json, Hook hook) {
        try {
            // A missing key makes getString throw, and the catch stores null so a value from an
            // earlier request is not reused.
            setCallbackJs(json.getString("callbackjs"));
        } catch (Exception e) {
            setCallbackJs((String) null);
        }
        try {
            setFunction(json.getString("function"));
        } catch (Exception e) {
            setFunction((String) null);
        }
        // Passes the fields just set, so subclasses get null, not an exception, for an absent
        // callback or function.
        executeWithHook(context, appView, handler, appIndex, callbackJs, function, hook);
    }

    public abstract void execute(Context context, WebView appView, Handler handler, String appIndex, String callbackjs, String function);

    public void executeWithHook(Context context, WebView appView, Handler handler, String appIndex, String callbackjs, String function, Hook hook) {
        execute(context, appView, handler, appIndex, callbackjs, function);
    }

    public void setCallbackJs(String callbackJs) {
        this.callbackJs = callbackJs;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getCallbackJs() {
        return this.callbackJs;
    }

    public String getFunction() {
        return this.function;
    }
}
