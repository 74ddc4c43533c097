/*
 * Sends SoftTokenBridge.getDeviceHash for this context back to the page as the JSON field
 * 'mobileDOSI' through the 'callbackjs' callback. Unlike SoftTokenDosiAction, no nonce is
 * involved.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

import java.util.Map;

public class MobileDosiAction extends MapParamHook {
    @Override
    public void process(Context context, WebView paramWebView, Hook _dont_use_, Map<String, String> paramMap) {
        String callback = paramMap.get("callbackjs");
        String result = SoftTokenBridge.toSingleJson("mobileDOSI", SoftTokenBridge.getDeviceHash(context));
        paramWebView.loadUrl(buildCallbackJs(callback, result));
    }
}
