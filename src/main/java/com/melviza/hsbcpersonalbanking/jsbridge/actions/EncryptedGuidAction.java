/*
 * Reads the 'encryptedGUID' setting and returns it to the page as a one-field JSON object under
 * the same key, via the 'callbackjs' callback. No decryption or check happens here.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

import java.util.Map;

/**
 * Returns the encrypted GUID stored in the settings.
 */
public class EncryptedGuidAction extends MapParamHook {
    @Override
    public void process(Context context, WebView paramWebView, Hook _dont_use_, Map<String, String> paramMap) {
        String callback = paramMap.get("callbackjs");
        String guid = SoftTokenBridge.getSetting(context, "encryptedGUID");
        String result = SoftTokenBridge.toSingleJson("encryptedGUID", guid);
        paramWebView.loadUrl(buildCallbackJs(callback,result));
    }
}
