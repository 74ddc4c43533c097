package com.brivarex.nfc.se.transactions;

import com.brivarex.nfc.se.contactless.TransactionOutcome;

/**
 * The callback interface invoked during contactless payment event
 */
public interface TransactionListener {

    /**
     * Called when the transaction is cancelled.
     */
    void onCancelled();

    /**
     * Called when a transaction occurs.
     * 
     * @param outcome the payment outcome state
     * @param record the details of the contactless transaction.
     */
    void onOutcome(TransactionOutcome outcome, TransactionRecord record);

    /**
     * Invoked if any unepexcted error occurs during the payment
     * process.
     * 
     * @param error the error that occurred.
     */
    void onError(Exception error);

    /**
     * Called when the transaction has timed out.
     */
    void onFinished();
}
