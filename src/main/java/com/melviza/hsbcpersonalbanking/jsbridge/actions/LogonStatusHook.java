/*
 * Tells the web page whether soft-token use is enabled for the all scope. It sends a single-field
 * JSON whose result is true or false to the callback.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.jsbridge.constants.JsConstants;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

import java.util.Map;

public class LogonStatusHook extends MapParamHook {

    @Override
    public void process(Context context, WebView appView, Hook hook, Map<String, String> parameters) {
        String callbackJs = parameters.get("callbackjs");

        String result;
        if (SoftTokenBridge.isEnabled(context, JsConstants.ALL)) {
            result = SoftTokenBridge.toSingleJson(JsConstants.RESULT, Boolean.TRUE.toString());
        } else {
            result = SoftTokenBridge.toSingleJson(JsConstants.RESULT, Boolean.FALSE.toString());
        }

        // MapParamHook.execute has already rejected a blank callbackjs, so the script always has a
        // callback name to call.
        String jsString = buildCallbackJs(callbackJs, result);
        appView.loadUrl(jsString);
    }

}
