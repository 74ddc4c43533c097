/*
 * Passes the request data and action ID to SoftTokenBridge.activateToken, then writes a debug log
 * line. The handler and event name are unused, and exceptions are not caught.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

/**
 * Activate Soft Token
 */
public class TokenActivateAction extends JsCallbackHandler {

    @Override
    public void execute(Context paramContext, WebView paramWebView,
                        Handler paramHandler, String para, String aId, String eName) {
        SoftTokenBridge.activateToken(paramContext, paramWebView, para, aId);
        getLogger().debug("token activate, home activity finished!");
    }
}
