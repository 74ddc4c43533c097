/*
 * Answers the page's 'callbackjs' callback with whatever SoftTokenBridge.toJson produces for a
 * null map, ignoring all other request parameters.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

import java.util.Map;

public class DefaultParamsCallbackAction extends MapParamHook {

    @Override
    public void process(Context context, WebView paramWebView, Hook _dont_use_, Map<String, String> paramMap) {
        String result = SoftTokenBridge.toJson(null);
        String callback = paramMap.get("callbackjs");
        paramWebView.loadUrl(buildCallbackJs(callback, result));
    }

}
