/*
 * Turns the running state of the hook registered as ShouldKeepAliveWithPeriod on or off from the
 * page's isKeepAlive parameter, then answers the page's callback. The parameters and webview are
 * stored on the Hook before validation, so they are set even when validation fails. The callback
 * receives the plain code 0000 or P003, not a buildStatus result.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.Map;

public class KeepAliveHook2 extends BaseHook {

    private static final Logger LOG = new ClassLogger(KeepAliveHook2.class);

    @Override
    public void execute(Context context, WebView webview, Hook hook) {
        String callbackjs = null;
        KeepAliveHook keeplivehookImp;
        try {
            Map<String, String> map = getParams();
            if (map == null) {
                throw new HookException();
            }
            hook.setMap(map);
            hook.setWebview(webview);
            String isKeepAlive = map.get("isKeepAlive");
            callbackjs = map.get("callbackjs");

            if (StringUtils.isEmpty(isKeepAlive)) {
                throw new HookException("request parameter missing: isKeepAlive");
            }

            if (StringUtils.isEmpty(callbackjs)) {
                throw new HookException("request parameter missing: callbackjs");
            }

            LOG.debug(this.getClass().getName() + " isKeepAlive = " + map.get("isKeepAlive"));

            // Accepts true in any letter case, or 1, after trimming. For example ' TRUE ' switches
            // it on, while 'yes' or '0' switches it off.
            boolean isKeepAliveValue = ("true".equalsIgnoreCase(isKeepAlive.trim()) || "1".equalsIgnoreCase(isKeepAlive.trim())) ? true : false;

            // Looked up by name from HookApiFactory. If that entry is not a KeepAliveHook, the
            // cast throws ClassCastException, which ends in the catch below.
            keeplivehookImp = (KeepAliveHook) HookApiFactory.getHook("ShouldKeepAliveWithPeriod");
            if (isKeepAliveValue) {
                keeplivehookImp.setRunning(true);
            } else {
                keeplivehookImp.setRunning(false);
            }

            loadJs(webview, BaseHook.buildCallbackJs(callbackjs, "0000"));

        } catch (Exception e) {
            LOG.error("Fail to execute the hook:{}", e.getMessage());
            // callbackjs is null when the failure happened before it was read or when the map had
            // no callbackjs entry. In both cases the page cannot be called back, so handleError is
            // used.
            if (callbackjs == null) {
                handleError(webview);
            } else {
                loadJs(webview, BaseHook.buildCallbackJs(callbackjs, "P003"));
            }
        }
    }
}
