/*
 * Adds owner-aware callbacks for each stage of a contactless payment to the library's transaction
 * listener: execution after AID selection, an outcome with counter reset and threshold flags,
 * error, cancellation and finish. NfcContactlessPayment calls each one with its current owner ID.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.tx;

import android.content.Context;

import com.brivarex.nfc.se.contactless.TransactionOutcome;
import com.brivarex.nfc.se.transactions.TransactionListener;
import com.brivarex.nfc.se.transactions.TransactionRecord;

public interface PaymentCallback extends TransactionListener {

    void onOutcome(Context theContext, String ownerId, TransactionOutcome outcome, TransactionRecord transactionId, boolean isCounterResetRequried, boolean isCtcnpResetThresholdReached);

    void onError(Context theContext, String ownerId, Exception exception);

    void onExecute(Context theContext, String ownerId);

    void onCancelled(Context context, String ownerId);
    
    void onFinished(Context context, String ownerId);

}
