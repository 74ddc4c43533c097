package com.brivarex.nfc.se.tsm;

import android.content.Context;

import com.brivarex.nfc.log.LevelLogger;
import com.quavotix.agent.AgentListener;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Consume the TSM agent listener data and package it into something more useable.
 */
public class TsmCallback implements AgentListener {

    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final CountDownLatch finishLatch = new CountDownLatch(1);
    private final List<TsmAction> actions = new ArrayList<>();
    private Boolean finishedOk = null;
    private TsmException exception = null;
    private Context context;

    private static final Logger log = new LevelLogger(TsmCallback.class);

    public TsmCallback(Context context)
    {
        this.context = context;
    }

    private void finishWithException(TsmError error, String message) {
        log.debug("finishWithException start: {}", message);
        if (message == null) {
            exception = new TsmException(error);
        } else {
            exception = new TsmException(error, message);
        }
        initLatch.countDown();
        finishLatch.countDown();
        log.debug("finishWithException end: {}", message);
    }

    /**
     * Wait for the TSM to complete its initialisation procedure.
     */
    @SuppressWarnings({"unused"})
    public void awaitInit() throws TsmException {
        log.debug("awaitInit, called from {}", Thread.currentThread().getName());
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Debug info from TSM
     */
    @Override
    public void notifyStatus(String s) {
        log.debug("TSM Log: {} ", s);
    }

    /**
     * Called when the TSM task has completed.
     */
    @Override
    public void setBound(boolean finished) {
        log.debug("finishedOK: {}", finished);
        finishedOk = finished;
        finishLatch.countDown();
    }

    /**
     * Collect the actions requested by the TSM, to be carried out later by the client
     */
    @Override
    public boolean checkAccess(String actionId, String serviceId, String subscriptionId) {
        log.debug("Performing actionId {} serviceId {} subscriptionId {}", new Object[]{actionId, serviceId, subscriptionId});
        TsmAction action = new TsmAction()
                .setActionId(actionId)
                .setServiceId(serviceId)
                .setSubscriptionId(subscriptionId);
        actions.add(action);
        return false;
    }

    /**
     * Wait until the TSM has completed its task before returning
     *
     * @return the collected actions, or null if the task did not finish successfully.
     */
    public List<TsmAction> awaitFinish() throws TsmException {
        log.debug("awaitFinish, called from {}", Thread.currentThread().getName());
        if (finishedOk == null && exception == null) {
            // Only wait if the task has not already finished.
            try {
                finishLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (exception != null) {
            throw exception;
        }
        return Boolean.TRUE.equals(finishedOk) ? actions : null;
    }

    /**
     * Convert a network error in the library into a TSM error
     */
    @Override
    public void notifyError(String s) {
        log.debug("networkSendException: {}", s);
        finishWithException(TsmError.NETWORK_ERROR, s);
    }

    /**
     * Called when the TSM has finished its initialisation phase.
     */
    @Override
    public void connect() {
        log.debug("initializationCompleted, called from {}", Thread.currentThread().getName());
        log.debug("initionCompleted");
        initLatch.countDown();
    }

    /**
     * Map an unknown error to a TSM error; a suspended account gets its own error.
     */
    @Override
    public void notifyProgress(String s) {
        log.debug("unknownException: {}", s);
        String suspendedString = "suspended";
        if (s.equalsIgnoreCase(suspendedString)) {
            finishWithException(TsmError.ACCOUNT_SUSPENDED, s);
        } else {
            finishWithException(TsmError.OTHER, s);
        }
    }

    /**
     * Handle the case where the TSM could not log on using the authentication
     * credentials.
     */
    @Override
    public void disconnect() {
        log.debug("authenticationException");
        finishWithException(TsmError.AUTH_FAIL, null);
    }

    @Override
    public void release() {
        log.debug("internalException");
        finishWithException(TsmError.OTHER, null);
    }

    @Override
    public void finish() {
        log.debug("invalidSEException");
        finishWithException(TsmError.INVALID_SE, null);
    }

    @Override
    public void reset() {
        log.debug("protocolException");
        finishWithException(TsmError.NETWORK_ERROR, null);
    }

}
