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
 * Broadcasts the swipe configuration to the payment hook receiver.
 */
public class SwipeConfigHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(SwipeConfigHook.class);

    public SwipeConfigHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {
        LOG.debug(getClass().getName() + " execute");
        String swipeState = getParams().get("swipeState");
        String swipeToRightJs = getParams().get("swipeToRightJs");
        String swipeToLeftJs = getParams().get("swipeToLeftJs");
        String callbackjs = getParams().get("callbackjs");
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        Bundle b = new Bundle();
        b.putString("HookAPI", "nfcConfigureSwipe");
        b.putString("swipeState", swipeState);
        b.putString("swipeToRightJs", swipeToRightJs);
        b.putString("swipeToLeftJs", swipeToLeftJs);
        b.putString("callbackjs", callbackjs);
        intent.putExtras(b);
        context.sendBroadcast(intent);

    }

    @Override
    public void validate(Context context, WebView view, Hook hook) throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String swipeState = params.get("swipeState");

        if (StringUtils.isEmpty(swipeState)) {
            throw new HookException("request parameter missing: swipeState");
        }
        LOG.debug("swipeState=" + swipeState);

    }
}
