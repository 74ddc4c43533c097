package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.sim.config.NfcSimConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Passes the value read from NfcSimConfigUtil to the page's JavaScript
 * callback.
 */
public class SimSerialHook extends BaseHook2 {

    protected final static Logger log = new ClassLogger(SimSerialHook.class);

    public SimSerialHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler,
            String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        log.debug(getClass().getName() + " execute");

        try {
            String callbackjs = getParams().get("callbackjs");
            String baseUrlSaas2 = NfcSimConfigUtil.getSimP2gBaseUrlSaas2(context);
            log.debug("javascript:" + callbackjs + "('" + baseUrlSaas2+ "')");
            view.loadUrl("javascript:" + callbackjs + "('" + baseUrlSaas2+ "')");
        }
        catch (Exception e) {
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
        String callbackjs = params.get("callbackjs");
        if (StringUtils.isEmpty(callbackjs) || !CALLBACK_NAME.matcher(callbackjs).matches()) {
            throw new HookException("request parameter missing or invalid: callbackjs");
        }
        log.debug("callbackjs=" + callbackjs);
    }
}
