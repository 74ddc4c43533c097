/*
 * Builds a device value for the page by hashing the device ID with a fresh nonce. The nonce is
 * stored in settings under 'soft_token_random_number', and the hash is returned as 'mobileDOSI'
 * through the 'callbackjs' callback.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import java.util.Map;

public class SoftTokenDosiAction extends BaseHook {
    @Override
    public void execute(Context context, WebView paramWebView, Hook paramHook) {
        Map<String, String> map = getParams();
        // Nothing is sent when the params are missing or the callback name is empty.
        if (map != null) {
            String str1 = (String) map.get("callbackjs");
            if (!StringUtils.isEmpty(str1)) {
                String str2 = SoftTokenBridge.generateNonce(16);
                String str3 = SoftTokenBridge.getDeviceId(context);
                String str4 = "";
                try {
                    // If hashing throws, the error is dropped and the callback still fires with an
                    // empty value, while the nonce is still saved.
                    str4 = SoftTokenBridge.hashToBase64(str3, str2);
                } catch (Exception e) {
                }
                saveRandomNumber(context, str2);
                paramWebView.loadUrl(buildCallbackJs(str1, SoftTokenBridge.toSingleJson("mobileDOSI", str4)));
            }
        }
    }

    public void saveRandomNumber(Context context, String str) {
        SoftTokenBridge.saveSetting(context, "soft_token_random_number", str);
    }
}
