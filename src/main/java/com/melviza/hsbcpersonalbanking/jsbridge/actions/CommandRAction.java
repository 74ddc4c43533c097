/*
 * Hands the request data and action ID to SoftTokenBridge.changePasscode. The handler and event
 * name are not used, and exceptions propagate to the caller.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

public class CommandRAction extends JsCallbackHandler {
    /**
     * Command R: change the passcode.
     *
     */
    @Override
    public void execute(Context paramContext, WebView paramWebView, Handler _dont_use_, String para, String aId, String eName) {
        SoftTokenBridge.changePasscode(paramContext, paramWebView, para, aId);
    }
}
