package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import org.slf4j.Logger;

/**
 * Sends a local broadcast to start the payment.
 */
public class StartPaymentHook extends BaseHook {

    protected final static Logger LOG = new ClassLogger(StartPaymentHook.class);

    public StartPaymentHook() {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {
        LOG.debug(getClass().getName() + " execute");
        // just send broadcast
        Intent myIntent = new Intent("nfcSimStartPayment");
        LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);
        LOG.debug(getClass().getName() + " send the broadcast intent");
    }
}
