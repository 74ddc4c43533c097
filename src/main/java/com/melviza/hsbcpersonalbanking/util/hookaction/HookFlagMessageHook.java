/*
 * Reads hookFlag and an optional callbackjs from the request parameters and forwards them to the
 * Hook as a message with what set to 35, leaving the receiver of that message to act on them.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

/**
 * The hook to set hook flag.
 *
 */
public class HookFlagMessageHook extends BaseHook {

    private static final org.slf4j.Logger LOGGER = new ClassLogger(HookFlagMessageHook.class);

    private boolean hookFlag;

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        try {
            
            final Map<String, String> paramaterMap = this.getParams();
            final String callbackjs = paramaterMap.get("callbackjs");
            final String hookFlagStr = paramaterMap.get("hookFlag");
            try {
                if (!StringUtils.isEmpty(hookFlagStr)) {
                	// Boolean.parseBoolean returns true only for a case-insensitive true, so
                	// values such as 1 or yes become false, as does an empty or missing value.
                	this.hookFlag = Boolean.parseBoolean(hookFlagStr);
                } 
                else {
                	this.hookFlag = false;
                }
            } catch (Exception e) {
            	this.hookFlag = false;
            } 

            // The callbackjs key is left out of the bundle when empty, so whatever handles message
            // 35 must cope with its absence.
            final Message message = Message.obtain();
            message.what = 35;
            final Bundle bundle = new Bundle();
            if (!StringUtils.isEmpty(callbackjs)) {
                bundle.putString("callbackjs", callbackjs);
            }
            bundle.putBoolean("hookFlag", hookFlag);
            message.setData(bundle);
            hook.sendMsgObj(message);
            
        } catch (Exception e) {
            // Any failure, such as getParams returning null, ends in handleError and no message is
            // sent.
            this.handleError(webView);
            LOGGER.error("Fail to execute the hook:{}", e.getMessage());
        }
    }

}
