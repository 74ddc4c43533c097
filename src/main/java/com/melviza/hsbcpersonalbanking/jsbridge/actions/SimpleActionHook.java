/*
 * Passes the request input, callback and action name to SoftTokenBridge.showConfirmDialog. An
 * exception while doing so calls handleError.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

public class SimpleActionHook extends JsCallbackHandler {

    @Override
    public void execute(Context context, WebView appView, Handler handler, String appIndex, String callbackjs, String action) {
        try {
            SoftTokenBridge.showConfirmDialog(context, appView, appIndex, callbackjs, action);
        } catch (Exception e) {
            handleError(appView);
        }
    }
}
