/*
 * Passes the request data and action id straight to the bridge's scheduleCallback. The handler and
 * event name are unused, and nothing is caught here, so any exception reaches the caller.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

/**
 * Soft token integration, command B.
 */
public class CommandBAction extends JsCallbackHandler {

    @Override
    public void execute(Context paramContext, WebView paramWebView,
                        Handler paramHandler, String para, String aId, String eName) {
        SoftTokenBridge.scheduleCallback(paramContext, paramWebView, para, aId);
    }
}
