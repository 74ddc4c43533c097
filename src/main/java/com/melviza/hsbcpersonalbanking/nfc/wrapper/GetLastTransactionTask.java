/*
 * Reads the last stored transaction record and broadcasts its currency, amount and date on the
 * PAYMENT_SE_TX_READY action, with payment_can_start set to true. A null record is sent as three
 * empty strings rather than as an error. Any exception, including one from formatting, becomes an
 * error broadcast on the same action, so listeners always hear back on that one action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.getLastTransaction;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.instance;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.melviza.hsbcpersonalbanking.nfc.base.CurrencyFormatter;
import com.melviza.hsbcpersonalbanking.nfc.base.DateFormatter;

final class GetLastTransactionTask implements Runnable {
    final Context context;

    GetLastTransactionTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            log.debug("get last transaction record before payment");
            final TransactionRecord transactionRecord =
                getLastTransaction(this.context);
            final String currency;
            final String amount;
            final String date;
            // Currency and major amount both use the record's country code. The currency text also
            // takes the masked account number from the card settings.
            if (transactionRecord != null) {
                currency = CurrencyFormatter.formatCurrency(
                    this.context,
                    transactionRecord.getCountryCode(),
                    instance.cardSettings.getMaskedAccountNumber());
                amount = CurrencyFormatter.toMajorAmount(
                    transactionRecord.getCountryCode(),
                    transactionRecord.getAmountAuthorised());
                // Reformats the six-digit yyMMdd value from getTvr into the
                // day-month-four-digit-year layout shown to the user.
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
            // Always true here, whereas the manual start task sets this flag from the transaction
            // result.
            txReadyData.putBoolean("payment_can_start", true);
            txReadyIntent.putExtras(txReadyData);
            this.context.sendBroadcast(txReadyIntent);
        } catch (final Exception e) {
            broadcastPaymentError(
                this.context,
                "com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY",
                e);
        }
    }
}
