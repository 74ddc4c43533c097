/*
 * Passes the request data and action ID to SoftTokenBridge.sendEncryptedR. Any exception it throws
 * goes to handleError on the WebView instead of propagating to the caller.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

public class CommandFAction extends JsCallbackHandler {
    @Override
	public void execute(Context context, WebView webView, Handler _dont_use_, String para, String aId, String eName) {
        try {
            SoftTokenBridge.sendEncryptedR(context, webView, para, aId);
        }catch (Exception e){
            handleError(webView);
        }
    }
}
