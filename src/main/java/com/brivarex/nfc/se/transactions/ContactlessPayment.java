package com.brivarex.nfc.se.transactions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.slf4j.Logger;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.SecureElement;
import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.contactless.TransactionOutcome;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ContactlessPayment extends BroadcastReceiver {

    protected static final String seListenActivatedAction = "com.android.nfc_extras.action.SE_LISTEN_ACTIVATED";

    protected static final String aidSelectedAction = "com.android.nfc_extras.action.AID_SELECTED";

    protected static final String seListenDeactivatedAction = "com.android.nfc_extras.action.SE_LISTEN_DEACTIVATED";

    static final Logger LOG = new LevelLogger(ContactlessPayment.class);

    private static final Executor executor = Executors.newSingleThreadExecutor();
    final Context context;
    final TransactionListener listener;
    final SecureElement secureElement;
    final byte[] transactionData;
    final int transactionMode;
    com.brivarex.nfc.se.TransactionOutcome result;
    final CountDownLatch paymentLatch;
    boolean cancelled = false; // finish/cancel
    boolean timedOut = false;
    protected boolean rfFieldActive = false;

    /**
     * Constructor.
     * 
     * @param context     the context to which this broadcast receiver exists.
     * @param secureElement   the hydrated secure element to communicate with.
     * @param transactionData the AID of the application to select.
     * @param transactionMode the mode the SE will operate in. {@code 0} for fastTransaction else <b>fullTransaction</b>.
     * @param listener    the listener for callbacks to be invoked upon.
     */
    public ContactlessPayment(Context context,
                              SecureElement secureElement,
                              byte[] transactionData,
                              int transactionMode,
                              TransactionListener listener) {

        this.context = context;
        this.secureElement = secureElement;
        this.transactionData = transactionData;
        this.transactionMode = transactionMode;
        this.listener = listener;
        this.paymentLatch = new CountDownLatch(1);        
    }

    /**
     * Starts a transaction on a background thread and blocks until the card has been checked for restrictions.<br>
     * <br>
     * If the card is ready, the background thread waits for the payment to take place in the real world by coming
     * into the NFC readers field and an AID_SELECTED broadcast from Android exectued on the
     * {@link #onReceive(Context, Intent)} method, or for {@link #finishTransaction()} or {@link #onTimeout()}.
     * <br><br>
     * Upon the payment event occurring, waits until the device leaves the field and then reports the result
     * to the {@link TransactionListener}.
     */
    public void startTransaction() {

        LOG.debug("CP begin... {}", Thread.currentThread().getName());
        
        CountDownLatch latch = new CountDownLatch(1);
        executor.execute(new PaymentTask(this, latch));
        
        try {
            
            latch.await();
        }
        catch (InterruptedException e) {
            
            Thread.currentThread().interrupt();
        }        
    }

    public void notifyError(SecureElementException whoops) {

        new Handler(Looper.getMainLooper()).post(new ErrorNotifier(this, whoops));
    }

    /**
     * Called by the {@link PaymentTask} to report the result on the main thread.
     * 
     * @param timedOut whether the transaction timed out
     * @param result the payment outcome
     * @param session the details of the transaction, may be {@code null}
     */
    public void notifyOutcome(boolean timedOut,
                                 TransactionOutcome result,
                                 TransactionRecord session) {

        new Handler(Looper.getMainLooper()).post(new OutcomeNotifier(this, timedOut, result, session));
    }
    
    /**
     * Call this method to stop listening for the payment event.
     * <p>
     * Use this method when the application process is informed about the payment event and has entered
     * the listener callback and it wishes to stop listening for a transaction and return to the home screen.
     */
    public void finishTransaction() {
        
        LOG.debug("Finishing transaction");
        this.cancelled = true;
        paymentLatch.countDown();
    }

    /**
     * Fetches the result of the card check.
     * 
     * @return the result of the card check. Will return
     *          {@code null} if {@link #startTransaction()} has
     *          not yet been called.
     */
    public com.brivarex.nfc.se.TransactionOutcome getResult() {
        
        return this.result;
    }        
	
    public void onTimeout() {
        
        this.timedOut = true;
        paymentLatch.countDown();
    }

    /**
     * Callback used by the OS during the transaction whilst the payment thread is awaiting
     * a payment event.
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        LOG.debug("received action? {}", action);
        
        if (seListenActivatedAction.equals(action)) {
            
            this.rfFieldActive = true;
        }
        
        if(aidSelectedAction.equals(action)) {

            this.timedOut = false;
            paymentLatch.countDown();
        }
        
        if(seListenDeactivatedAction.equals(action)) {
            
            this.rfFieldActive = false;
        }
    }
}
