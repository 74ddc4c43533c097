package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a local pending-unlock broadcast carrying the callback and the
 * service name.
 */
public class PendingUnlockHook extends BaseHook2 {

    protected final static Logger log = new ClassLogger(
            PendingUnlockHook.class);

    public PendingUnlockHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler,
            String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        log.debug(getClass().getName() + " execute");
        String callbackjs = getParams().get("callbackjs");
        String serviceName = getParams().get("serviceName");
        try {
            // send broadcast
            Intent myIntent = new Intent("nfcSimPendingUnlock");
            Bundle b = new Bundle();
            b.putString("callbackjs", callbackjs);
            b.putString("serviceName", serviceName);
            myIntent.putExtras(b);
            LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);

            log.debug(getClass().getName() + " send the broadcast intent");

        } catch (Exception e) {
            handleError(view);
            log.error("Fail to execute the hook:{}", e
                    .getMessage());
        }

    }

    @Override
    public void validate(Context context, WebView view, Hook hook)
            throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String serviceName = params.get("serviceName");
        if (StringUtils.isEmpty(serviceName)) {
            throw new HookException("request parameter missing: serviceName");
        }
        log.debug("serviceName=" + serviceName);
        String callbackjs = params.get("callbackjs");
        if (StringUtils.isEmpty(callbackjs)) {
            throw new HookException("request parameter missing: callbackjs");
        }
        log.debug("callbackjs=" + callbackjs);
    }
}
