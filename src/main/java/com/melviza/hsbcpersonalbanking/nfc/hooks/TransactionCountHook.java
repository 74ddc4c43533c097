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
 * Writes the requested transaction count to the SIM storage on a background
 * thread and waits for it to finish.
 */
public class TransactionCountHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(TransactionCountHook.class);
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public TransactionCountHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        LOG.debug(getClass().getName() + " execute");
        try {
            LOG.debug("update transaction count...");
            String txCount = getParams().get("simTxCount");
            int txCountInt = Integer.parseInt(txCount);

            CountDownLatch latch = new CountDownLatch(1);
            EXECUTOR.execute(new TransactionCountTask(this, txCountInt, context, latch));
            try {
                latch.await();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void validate(Context context, WebView view, Hook hook) throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String txCount = params.get("simTxCount");
        if (StringUtils.isEmpty(txCount)) {
            throw new HookException("request parameter missing: simTxCount");
        }
        LOG.debug("simTxCount=" + txCount);

    }

}
