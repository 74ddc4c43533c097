/*
 * Starts or resumes a manual contactless payment and tells listeners whether it can proceed. If
 * the registry already holds a session, that session passes to the new owner, its timeout is
 * extended, and the stored record's details are broadcast with payment_can_start true. Otherwise
 * the wrapper is initialised if needed, the element is locked and a session opened to read the
 * record, the element is started, and a new NfcContactlessPayment is registered and started; its
 * result sets payment_can_start. Any failure sends an error broadcast and removes the owner's
 * session, and wrapUp(false) runs on every exit.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.initialize;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.instance;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isReady;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.wrapUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.se.TransactionOutcome;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.melviza.hsbcpersonalbanking.nfc.base.CurrencyFormatter;
import com.melviza.hsbcpersonalbanking.nfc.base.DateFormatter;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentRegistry;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentSession;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.tx.NfcContactlessPayment;

final class StartManualPaymentTask implements Runnable {

    final String ownerId;
    final Context context;

    StartManualPaymentTask(final String ownerId,
            final Context context) {
        this.ownerId = ownerId;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("starting manual payment... " + this.ownerId);

        try {
            final PaymentSession paymentSession =
                PaymentRegistry.current();

            /*
             * Case #1:
             * Payment { with ownerId } has already started before...
             */
            if (paymentSession != null) {
                // The existing session is reused, not replaced. Only its owner ID changes, so a
                // second caller takes over the running transaction.
                log.debug("updating the ownerID {}", this.ownerId);
                paymentSession.setOwnerId(this.ownerId);
                // The stored lifecycle is used as an NfcContactlessPayment so its timeout can be
                // extended for the new owner.
                final NfcContactlessPayment nfcContactlessPayment =
                    (NfcContactlessPayment) paymentSession.getTransaction();
                // The handle is the record saved when the session was registered. It is null for
                // sessions added without one, such as automatic ones.
                final TransactionRecord transactionRecord =
                    paymentSession.getHandle();
                // 30000 is the same value given to the payment when it is created below.
                nfcContactlessPayment.extendTimeout(
                    this.ownerId,
                    30000);
                final String currency;
                final String amount;
                final String date;
                if (transactionRecord != null) {
                    currency = CurrencyFormatter.formatCurrency(
                        this.context,
                        transactionRecord.getCountryCode(),
                        instance.cardSettings.getMaskedAccountNumber());
                    amount = CurrencyFormatter.toMajorAmount(
                        transactionRecord.getCountryCode(),
                        transactionRecord.getAmountAuthorised());
                    date = DateFormatter.convertDateFormat(
                        "yyMMdd",
                        "dd-MM-yyyy",
                        transactionRecord.getTvr());
                } else {
                    currency = "";
                    amount = "";
                    date = "";
                }
                log.debug("@@ currency: " + currency);
                log.debug("@@ amount: " + amount);
                log.debug("@@ date: " + date);
                final Intent txReadyIntent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY");
                final Bundle txReadyData = new Bundle();
                txReadyData.putString("tx_currency", currency);
                txReadyData.putString("tx_amount", amount);
                txReadyData.putString("tx_date", date);
                // Resuming always reports that payment can start, without checking the
                // transaction's result.
                txReadyData.putBoolean("payment_can_start", true);
                txReadyIntent.putExtras(txReadyData);
                this.context.sendBroadcast(txReadyIntent);
                // The outer finally still runs after this return, so resumed sessions also get
                // wrapUp(false).
                return;
            }

            /*
             * Case #2:
             * Payment hasn't started before
             */
            if (!isReady()) {
                initialize(this.context);
            }
            // The AID is needed both by openSession and by the new payment object.
            final byte[] aid = NfcDeviceUtils.hexToBytes(
                NfcDeviceUtils.getAid(this.context));

            // Declared outside the try so the values read under the lock are still usable after
            // the finally.
            final TransactionRecord transactionRecord;
            final String currency;
            final String amount;
            final String date;
            try {
                log.debug("start acquiring lock with SE...");
                // The lock must be held for openSession, and the record is formatted before the
                // lock section ends.
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                transactionRecord =
                    instance.secureElement.openSession(
                        aid, 1);

                if (transactionRecord != null) {
                    currency = CurrencyFormatter.formatCurrency(
                        this.context,
                        transactionRecord.getCountryCode(),
                        instance.cardSettings.getMaskedAccountNumber());
                    amount = CurrencyFormatter.toMajorAmount(
                        transactionRecord.getCountryCode(),
                        transactionRecord.getAmountAuthorised());
                    date = DateFormatter.convertDateFormat(
                        "yyMMdd",
                        "dd-MM-yyyy",
                        transactionRecord.getTvr());
                } else {
                    currency = "";
                    amount = "";
                    date = "";
                }
                log.debug("@@ currency: " + currency);
                log.debug("@@ amount: " + amount);
                log.debug("@@ date: " + date);
            } catch (final Exception e) {
                throw e;
            } finally {
                // start runs whether or not the record was read, before the new payment is created
                // or an error reaches the outer catch.
                instance.secureElement.start();
            }

            final NfcContactlessPayment nfcContactlessPayment =
                new NfcContactlessPayment(
                    this.context,
                    instance.secureElement,
                    aid,
                    30000,
                    instance,
                    this.ownerId);
            log.debug("@@ CP new instance created");
            // Registered before startTransaction so other tasks can find the session. If
            // startTransaction throws, the outer catch removes it again.
            PaymentRegistry.add(
                new PaymentSession(
                    this.ownerId,
                    nfcContactlessPayment,
                    transactionRecord));

            /* start actual payment */
            nfcContactlessPayment.startTransaction();
            log.debug("@@ CP begun");

            // Only SUCCESS counts. Any other outcome is still broadcast with the record's details,
            // but with payment_can_start false.
            final boolean canStartPayment =
                nfcContactlessPayment.getResult() == TransactionOutcome.SUCCESS;

            log.debug("@@ can proceed payment? "
                + canStartPayment);

            final Intent txReadyIntent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY");
            final Bundle txReadyData = new Bundle();
            txReadyData.putString("tx_currency", currency);
            txReadyData.putString("tx_amount", amount);
            txReadyData.putString("tx_date", date);
            txReadyData.putBoolean("payment_can_start", canStartPayment);
            txReadyIntent.putExtras(txReadyData);
            this.context.sendBroadcast(txReadyIntent);
        } catch (final Exception e) {
            broadcastPaymentError(
                this.context,
                "com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY",
                e);
            // In either case, after a failure the registry is asked to remove this owner's
            // session, including a resumed session whose owner was just changed.
            PaymentRegistry.remove(this.ownerId);
        } finally {
            // Called with false here, whereas the end-automatic and passcode-change tasks pass
            // true.
            wrapUp(false);
        }
    }
}
