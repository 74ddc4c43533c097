package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * Broadcasts the activation code and euid to the payment hook receiver.
 */
public class SubmitActivationCodeHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(SubmitActivationCodeHook.class);

    public SubmitActivationCodeHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        LOG.debug(getClass().getName() + " execute");
        String callbackjs = getParams().get("callbackjs");
        String activationCode = getParams().get("activationCode");
        String euid = getParams().get("euid");
        // send broadcast
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        intent.setPackage(context.getPackageName());
        Bundle b = new Bundle();
        b.putString("HookAPI", "nfcSubmitActivationCode");
        b.putString("callbackjs", callbackjs);
        b.putString("activationCode", activationCode);
        b.putString("euid", euid);
        intent.putExtras(b);
        context.sendBroadcast(intent);

    }

    @Override
    public void validate(Context context, WebView view, Hook hook) throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String callbackjs = params.get("callbackjs");
        if (StringUtils.isEmpty(callbackjs)) {
            throw new HookException("request parameter missing: callbackjs");
        }
        LOG.debug("callbackjs=" + callbackjs);
        String activationCode = params.get("activationCode");
        if (StringUtils.isEmpty(activationCode)) {
            throw new HookException("request parameter missing: activationCode");
        }
        // the activation code itself is never logged
        LOG.debug("activationCode=******");
        String euid = params.get("euid");
        if (StringUtils.isEmpty(euid)) {
            throw new HookException("request parameter missing: euid");
        }
        LOG.debug("euid=" + euid);

    }

}
