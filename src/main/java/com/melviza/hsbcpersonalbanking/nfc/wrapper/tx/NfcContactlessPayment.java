/*
 * Extends the library's contactless payment with a timeout timer, an owner ID and the forwarding
 * of events to a PaymentCallback. startTransaction arms the timer before starting. An AID selected
 * broadcast cancels the timer and reports execution, while finish marks the payment finished,
 * cancels the timer and ends the library transaction. If the timer fires first, TimeoutTask calls
 * onTimeout on the Timer thread. notifyOutcome then reports a cancellation, a finish, or the
 * outcome together with counter reset and threshold flags.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.tx;

import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import com.brivarex.nfc.se.SecureElement;
import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.contactless.TransactionOutcome;
import com.brivarex.nfc.se.transactions.ContactlessPayment;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

import java.util.Timer;

public class NfcContactlessPayment extends ContactlessPayment implements PaymentLifecycle {

    private static final Logger log = new ClassLogger(NfcContactlessPayment.class);

    private final Context context2;
    private final PaymentCallback callback;
    private final int timeoutMillis;
    /**
     * extendTimeout can replace this value, so callbacks after that carry the new owner.
     */
    private String ownerId;
    private Timer timeoutTimer;
    /**
     * Set by finish so that a later outcome that is not cancelled is reported through onFinished
     * instead of onOutcome.
     */
    private boolean finished = false;

    public NfcContactlessPayment(Context ctx, SecureElement se, byte[] cap, int timeout, PaymentCallback theCallback, String owner) {
        super(ctx, se, cap, timeout, theCallback);
        context2 = ctx;
        callback = theCallback;
        ownerId = owner;
        timeoutMillis = timeout;
    }

    @Override
    public void startTransaction() {
        // The timer is armed before the library starts so the timeout covers the start itself.
        scheduleTimeout(timeoutMillis);
        super.startTransaction();
    }

    /**
     * Timeout is in milliseconds: 30000 fires 30 seconds after the call, while zero or negative
     * arms nothing. Any pending timer is cancelled first, so a payment holds at most one timer.
     */
    public synchronized void scheduleTimeout(int timeout) {
        if (timeout <= 0) {
            log.debug("timer is not required");
        } else {
            cancelTimer();
            log.debug("schedule new timeout: " + timeout + "ms");
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimeoutTask(this), timeout);
        }
    }

    @Override
    public void notifyError(SecureElementException exception) {
        log.debug("Transaction error, ownerID {}", ownerId);
        callback.onError(context2, ownerId, exception);
    }

    @Override
    public void finish(String ownerId) {
        log.debug("CP finish {}", ownerId);
        finished = true;
        cancelTimer();
        super.finishTransaction();
    }

    /**
     * Works only while a timer is pending. After the timer fires or is cancelled by AID selection
     * or finish, neither the timer nor the owner ID changes. The full new timeout counts from this
     * call.
     */
    public synchronized void extendTimeout(String owner, int timeout) {
        if (timeoutTimer != null) {
            log.debug("extend timeout");
            timeoutTimer.cancel();
            timeoutTimer = null;
            scheduleTimeout(timeout);
            log.debug("update ownerID {}", owner);
            ownerId = owner;
        } else {
            log.debug("timeout cannot be extended because already timeout");
        }
    }

    @Override
    public void notifyOutcome(boolean cancelled, TransactionOutcome outcome, TransactionRecord handle) {
        log.debug("ownerID {}", ownerId);
        // Cancellation takes precedence over a finished payment.
        if (cancelled) {
            callback.onCancelled(context2, ownerId);
        } else if (finished) {
            callback.onFinished(context2, ownerId);
        } else {
            log.debug("Transaction Outcome {}", outcome.name());
            // A failure while reading either flag goes to the listener's onError(Exception), not
            // to the owner-aware overload.
            try {
                boolean isCounterResetRequried = NfcSeWrapper.isResetCounterRequired(context2);
                boolean isCtcnpResetThresholdReached = NfcSeWrapper.isPaymentThresholdReached(context2);
                callback.onOutcome(context2, ownerId, outcome, handle, isCounterResetRequried, isCtcnpResetThresholdReached);
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    @Override
    public void onTimeout() {
        log.debug("time's up");
        synchronized (this) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
        super.onTimeout();
    }

    public void notifyExecuted() {
        log.debug("fireCallbackOnExecute");
        callback.onExecute(context2, ownerId);
    }

    public synchronized void cancelTimer() {
        if (timeoutTimer != null) {
            log.debug("previous timer found, cancel and release it first before scheduling a new one");
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public void onReceive(Context theContext, Intent intent) {
        String action = intent.getAction();

        log.debug(getClass().getName() + " - " + action);

        // AID selection stops the timeout before the library handles the same broadcast.
        if ("com.android.nfc_extras.action.AID_SELECTED".equals(action)) {
            cancelTimer();
            notifyExecuted();
        }

        super.onReceive(theContext, intent);
    }

}
