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

import org.json.JSONObject;

/**
 * Writes the requested card status to the SIM storage on a background thread
 * and waits for it to finish.
 */
public class CardStatusHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(CardStatusHook.class);
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public CardStatusHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        LOG.debug(getClass().getName() + " execute");

        try {
            String cardStatusStr = getParams().get("cardStatus");
            int value = Integer.parseInt(cardStatusStr);
            CountDownLatch latch = new CountDownLatch(1);
            EXECUTOR.execute(new CardStatusTask(this, value, context, latch));
            try {
                latch.await();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
        catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void validate(Context context, WebView view, Hook hook) throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String cardStatusStr = params.get("cardStatus");
        if (StringUtils.isEmpty(cardStatusStr)) {
            throw new HookException("request parameter missing: cardStatus");
        }
        LOG.debug("cardStatus=" + cardStatusStr);

    }

}
