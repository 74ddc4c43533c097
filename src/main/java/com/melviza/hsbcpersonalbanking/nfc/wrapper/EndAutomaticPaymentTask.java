/*
 * Finishes an automatic payment for one owner. It initialises the wrapper if needed and checks
 * that a payment is in progress and that the registered session belongs to this owner. It then
 * locks the secure element, selects the payment applet and, for some outcomes, reads a transaction
 * record. The outcome, the record and two counter flags go to the wrapper's onOutcome callback.
 * The element is released and wrapUp runs whether the applet work succeeds or fails, and errors at
 * either level are logged and passed to onError.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.initialize;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.instance;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isPaymentInProgress;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isPaymentThresholdReached;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isReady;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isResetCounterRequired;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.releaseSe;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.wrapUp;

import android.content.Context;

import com.brivarex.nfc.se.contactless.TransactionOutcome;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentRegistry;

final class EndAutomaticPaymentTask implements Runnable {
    /**
     * Compared against the registry's current session, so the task does nothing when another
     * owner's payment is registered.
     */
    final String ownerId;
    final Context context;

    EndAutomaticPaymentTask(final String ownerId, final Context context) {
        this.ownerId = ownerId;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("end automatic payment... " + "ownerID: " + this.ownerId);
        try {
            // Lazy initialisation lets the task run even when the wrapper is not set up. A failure
            // here reaches the outer catch before any lock is taken, so releaseSe and wrapUp are
            // not called.
            if (!isReady()) {
                initialize(this.context);
            }
            // With no payment or a different owner there is nothing to end. Returning here skips
            // the inner finally, so neither releaseSe nor wrapUp runs.
            if (!isPaymentInProgress() ||
                !PaymentRegistry.current().getOwnerId().equals(this.ownerId)) {
                log.debug("skipping");
                return;
            }

            try {
                log.debug("start acquiring lock with SE...");
                // open takes the lock on the element. It must come before selectApplet and
                // openSession, and the finally below pairs it with releaseSe.
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");

                // The AID is configured as hex and converted to bytes for the applet calls.
                final byte[] aid = NfcDeviceUtils.hexToBytes(
                    NfcDeviceUtils.getAid(this.context));

                final TransactionOutcome transactionResult =
                    instance.secureElement.selectApplet(aid);

                TransactionRecord transactionRecord = null;
                // Only these five outcomes lead to openSession. For any other outcome the record
                // passed to onOutcome stays null.
                if (transactionResult == TransactionOutcome.COMPLETED_OFFLINE ||
                    transactionResult == TransactionOutcome.COMPLETED_ONLINE ||
                    transactionResult == TransactionOutcome.REQUIRES_CONSUMER_DEVICE_CVM ||
                    transactionResult == TransactionOutcome.DECLINED_OFFLINE ||
                    transactionResult == TransactionOutcome.NO_MATCHING_CONTRACTLESS_TRANS_PATH) {
                    transactionRecord =
                        instance.secureElement.openSession(
                            aid, 1);
                }

                // Both flags are read while the lock is still held, after the applet call.
                final boolean isResetCounterRequired =
                    isResetCounterRequired(this.context);
                final boolean isPaymentThresholdReached =
                    isPaymentThresholdReached(this.context);

                instance.onOutcome(
                    this.context,
                    this.ownerId,
                    transactionResult,
                    transactionRecord,
                    isResetCounterRequired,
                    isPaymentThresholdReached);
            } catch (final Exception e) {
                log.error(
                    e.getMessage(),
                    e);
                instance.onError(e);
            } finally {
                // Runs after success or an inner failure, so once open has been attempted the lock
                // is released and wrapUp(true) follows.
                releaseSe();
                wrapUp(true);
            }
        } catch (final Exception e) {
            // Catches failures from initialisation or the registry check, which happen before the
            // inner try.
            log.error(
                e.getMessage(),
                e);
            instance.onError(e);
        }
    }
}
