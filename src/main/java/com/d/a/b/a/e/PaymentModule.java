package com.d.a.b.a.e;

import com.app.core.payment.card.storage.Credentials;

/**
 * Access to the payment applet in the secure element.
 */
public interface PaymentModule {

    String readPosition(int reference) throws PaymentException;

    /** Opens the connection: selects the applet (directly or through the bridge). */
    void release();

    PaymentSettings getSettings();

    /** Closes the connection (true) or resets it (false). */
    void setActive(boolean status);

    int[] getBlockOffsets() throws PaymentException;

    String getPan() throws PaymentException;

    String getExpiryDate() throws PaymentException;

    int[] getRecordOffsets() throws PaymentException;

    Credentials getTransactionData() throws PaymentException;
}
