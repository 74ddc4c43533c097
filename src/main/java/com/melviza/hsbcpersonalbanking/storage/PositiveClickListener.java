/*
 * Answers the confirm dialog from SoftTokenBridge.showConfirmDialog when its positive button is
 * clicked, by loading a callback script into the WebView whose payload carries buttonIndex "0" in
 * the usual DataOutput wrapper.
 */
package com.melviza.hsbcpersonalbanking.storage;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final WebView webView;
    final String callback;

    PositiveClickListener(WebView newView, String newCallback) {
        this.webView = newView;
        this.callback = newCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.webView.loadUrl(BaseHook.buildCallbackJs(this.callback, SoftTokenBridge.toSingleJson("buttonIndex", "0")));
    }
}
