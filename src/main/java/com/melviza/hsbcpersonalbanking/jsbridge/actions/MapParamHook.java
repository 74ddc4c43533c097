/*
 * Template for hooks whose input is a string map from getParams. execute throws HookException for
 * a null map or a blank callbackjs entry and catches it itself, so process only runs with a usable
 * callback. Any failure, including one thrown inside process, ends in handleError and an error log
 * with the exception message.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

public abstract class MapParamHook extends BaseHook {
    private static final Logger LOG = new ClassLogger(com.melviza.hsbcpersonalbanking.util.hookaction.PreferenceValueHook.class);
    abstract public void process(Context context, WebView appView, Hook hook, Map<String, String> parameters);

    @Override
    public void execute(Context context, WebView appView, Hook hook) {
        try {
            Map<String, String> parameters = getParams();

            if (parameters == null) {
                throw new HookException();
            }

            String callbackJs = parameters.get("callbackjs");

            // Blank here covers null, so a map without the callbackjs key is rejected the same
            // way.
            if (!SoftTokenBridge.isNotBlank(callbackJs)) {
                throw new HookException();
            }

            process(context, appView, hook, parameters);
        } catch (Exception e) {
            handleError(appView);
            LOG.error("Fail to execute the hook:{}", e.getMessage());
        }
    }
}
