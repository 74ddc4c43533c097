/*
 * Handles the SetTokenType and SetCurrentLogonState bridge calls, and ignores any other function
 * name. It records either the token type or the logoff state and URL on the Hook passed in. For
 * SetCurrentLogonState it may also ask the hook to log on through a message. The callback then
 * gets an empty JSON object. execute is empty because all work goes through executeWithHook.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.HashMap;

import org.json.JSONObject;

public class TokenTypeHook extends JsCallbackHandler {

    @Override
    public void execute(Context context, WebView appView, Handler handler, String appIndex, String callbackjs, String function) {
    }

    @Override
    public void executeWithHook(Context context, WebView appView, Handler handler, String appIndex, String callbackjs, String function, Hook hook) {
        if ("SetTokenType".equals(function) || "SetCurrentLogonState".equals(function)) {
            try {
                JSONObject json = SoftTokenBridge.parseDataInput(appIndex);

                // A type key only sets the token type; otherwise state and url are both required,
                // and a missing one throws into handleError.
                if (json.has("type")) {
                    hook.setTokenType(json.getString("type"));
                } else {
                    hook.setLogOffFlag(json.getString("state"));
                    hook.setLogOffFUrl(json.getString("url"));
                }

                // ask the hook to log on once the logon state has been set
                if (hook.getLogOffFlag().equals("") || hook.getLogOffFlag().equals("Logon")) {
                    if ("SetCurrentLogonState".equals(function)) {
                        // The callback is carried in the message, so SetCurrentLogonState without
                        // one fails here and the page gets an error instead of the empty reply.
                        if (StringUtils.isEmpty(callbackjs)) {
                            throw new HookException("request parameter missing");
                        }

                        Message msg = Message.obtain();
                        msg.what = 29;
                        Bundle data = new Bundle();
                        if (!StringUtils.isEmpty(callbackjs)) data.putString("callbackjs", callbackjs);
                        msg.setData(data);
                        hook.sendMsgObj(msg);
                    }
                }

                // Sent even when the flag is neither empty nor Logon, so the page is acknowledged
                // whether or not a logon message was sent.
                String respJson = SoftTokenBridge.toJson(new HashMap<String, String>());
                SoftTokenBridge.sendResult(appView, callbackjs, respJson);
            } catch (Exception e) {
                handleError(appView);
            }
        }
    }
}
