/*
 * Thin front over a RequestManager created from the context and config. Requests are queued
 * through submitRequest, callbacks go to the LogSink given to setListener, and start only calls
 * cancelAll on the controller.
 */
package com.d.a.d.session;

import android.content.Context;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.mobile.payment.postissuance.network.RequestManager;
import com.d.a.d.error.TransactionException;
import com.d.a.d.listener.LogSink;
import com.d.a.postissuance.message.ApduRequest;

public class EmvManager {

    private final Logger logger = Logs.getLogger(EmvManager.class);
    private Context context;

    private RequestManager controller;

    public EmvManager(Context context, ConnectionConfig config) {

        this.context = context;
        this.controller = new RequestManager(context, config);
    }

    public void start(){
        controller.cancelAll();
    }

    public void setListener(LogSink listener) {
        controller.setCallback(listener);
    }

    public void submitRequest(ApduRequest request) throws TransactionException {
        controller.enqueue(request);
    }

}
