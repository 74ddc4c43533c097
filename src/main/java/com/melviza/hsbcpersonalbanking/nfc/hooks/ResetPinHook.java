package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Resets the SIM PIN on a background thread when both new passcodes are
 * valid and equal, then passes the result to the page's callback.
 */
public class ResetPinHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(ResetPinHook.class);
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    protected boolean resetSucceeded = false;

    public ResetPinHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        LOG.debug(getClass().getName() + " execute");
        CountDownLatch latch = new CountDownLatch(1);
        EXECUTOR.execute(new ResetPinTask(this, context, latch));
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        String callbackjs = getParams().get("callbackjs");
        view.loadUrl("javascript:" + callbackjs + "(" + resetSucceeded + ")");
    }

    @Override
    public void validate(Context context, WebView view, Hook hook) throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String current_passcode = params.get("new_passcode1");
        if (StringUtils.isEmpty(current_passcode)) {
            throw new HookException("request parameter missing: new_passcode1");
        }
        // the passcode itself is never logged
        LOG.debug("current_passcode=******");
        String new_passcode1 = params.get("new_passcode2");
        if (StringUtils.isEmpty(new_passcode1)) {
            throw new HookException("request parameter missing: new_passcode2");
        }
        LOG.debug("current_passcode=******");
        String callbackjs = params.get("callbackjs");
        if (StringUtils.isEmpty(callbackjs) || !CALLBACK_NAME.matcher(callbackjs).matches()) {
            throw new HookException("request parameter missing or invalid: callbackjs");
        }
        LOG.debug("callbackjs=" + callbackjs);

    }

}
