/*
 * Stores an encrypted GUID sent from the web page and acknowledges it. The input string is parsed
 * by SoftTokenBridge, and the encryptedGUID value is saved as a setting under that same key. When
 * a JavaScript callback was given, it then receives a statusCode of 0000. Any exception goes to
 * handleError instead.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.jsbridge.constants.JsConstants;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import org.slf4j.Logger;

import org.json.JSONObject;

public class GuidUpdateHook extends JsCallbackHandler {
    private static final Logger LOG = new ClassLogger(GuidUpdateHook.class);

    @Override
    public void execute(Context context, WebView appView, Handler handler, String appIndex, String callbackjs, String action) {
        try {
            JSONObject json = SoftTokenBridge.parseDataInput(appIndex);
            // getString throws when the key is absent, so a request without encryptedGUID ends in
            // handleError rather than being skipped.
            String result = json.getString(JsConstants.ENCRYPTED_GUID);
            // An empty value is dropped silently: nothing is saved and no callback runs, so the
            // page gets neither a success nor an error.
            if (!StringUtils.isEmpty(result)) {
                SoftTokenBridge.saveSetting(context, JsConstants.ENCRYPTED_GUID, result);
                LOG.debug("Update GUID:{}", result);

                if (!StringUtils.isEmpty(callbackjs)) {
                    String respJson = SoftTokenBridge.toSingleJson(JsConstants.STATUS_CODE, JsConstants.SUCCESS_CODE);
                    String jsString = BaseHook.buildCallbackJs(callbackjs, respJson);
                    loadJs(appView, jsString);
                }
            }

        } catch (Exception e) {
            handleError(appView);
        }
    }
}
