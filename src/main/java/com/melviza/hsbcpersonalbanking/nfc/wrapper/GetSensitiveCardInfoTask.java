/*
 * Checks a passcode against the secureElement and, when it is accepted, reads the card's account
 * number, expiry, product ID and masked account number, then broadcasts all of them with the retry
 * count on GET_SENSITIVE_CARD_INFORMATION. It first calls initialize when NfcSeWrapper is not
 * ready, then calls open before touching the secureElement, and runs wrapUp(true) in a finally
 * block. When the passcode is rejected, the broadcast carries empty card fields, and the CTCNP
 * reset threshold flag in the shared cardSettings is updated.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.se.AppSelectionData;
import com.brivarex.nfc.se.CardData;
import com.melviza.hsbcpersonalbanking.nfc.base.DateFormatter;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;

final class GetSensitiveCardInfoTask implements Runnable {
    final Context context;
    final String passcode;

    GetSensitiveCardInfoTask(String passcode, Context context) {
        this.passcode = passcode;
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("get Sensitive Card Information");
        try {
            if (!NfcSeWrapper.isReady()) {
                NfcSeWrapper.initialize(this.context);
            }
            try {
                NfcSeWrapper.log.debug("start acquiring lock with SE...");
                NfcSeWrapper.instance.secureElement.open();
                NfcSeWrapper.log.debug("lock successfully acquired with SE");
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(this.context));
                CardData cardData = new CardData();
                // These empty-string defaults mean every broadcast carries all four string extras,
                // even when the passcode is rejected.
                String accountNumber = "";
                String expiryDate = "";
                String productId = "";
                String maskedAccountNumber = "";
                // registerCard checks the passcode and fills cardData. A return of -1 counts as
                // accepted; any other value is taken as the remaining attempts. For example, a
                // return of 2 leaves all card strings empty and sends passcode_retry_count 2.
                int remainingRetryTime = NfcSeWrapper.instance.secureElement.registerCard(aid, this.passcode, cardData);
                if (remainingRetryTime != -1) {
                    NfcSeWrapper.log.debug("passcode is invalid, remaining attempts: " + remainingRetryTime);
                    // After a rejected passcode, isSuspended is read for the same AID and stored
                    // in the shared cardSettings, so later threshold checks see it.
                    boolean thresholdReached = NfcSeWrapper.instance.secureElement.isSuspended(aid);
                    NfcSeWrapper.instance.cardSettings.setCtcnpResetThreshold(thresholdReached);
                } else {
                    NfcSeWrapper.log.debug("passcode is valid");
                    accountNumber = cardData.getPan();
                    // The expiry arrives in the yyMMdd pattern and is rewritten by DateFormatter
                    // in the day-first dd-MM-yyyy pattern.
                    expiryDate = DateFormatter.convertDateFormat("yyMMdd", "dd-MM-yyyy", cardData.getExpiryDate());
                    AppSelectionData appSelectionData = NfcSeWrapper.instance.secureElement.getSelectionData(aid);
                    // The product ID comes from the selection data's app version, and the masked
                    // account number from its app name, not from cardData.
                    productId = appSelectionData.getAppVersion();
                    NfcSeWrapper.log.debug("@@ card product ID [HEX]: " + productId);
                    maskedAccountNumber = appSelectionData.getAppName();
                    NfcSeWrapper.log.debug("@@ masked card account number: " + maskedAccountNumber);
                }
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION");
                Bundle bundle = new Bundle();
                // On an accepted passcode this carries -1, the same value registerCard returned.
                bundle.putInt("passcode_retry_count", remainingRetryTime);
                bundle.putString("card_account_number", accountNumber);
                bundle.putString("card_expiry_date", expiryDate);
                bundle.putString("card_product_id", productId);
                bundle.putString("card_account_number_masked", maskedAccountNumber);
                intent.putExtras(bundle);
                // setPackage limits delivery to receivers in this app's own package, because the
                // extras hold the full account number and expiry date.
                intent.setPackage(this.context.getPackageName());
                this.context.sendBroadcast(intent);
            } catch (Exception e) {
                NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION", e);
            } finally {
                NfcSeWrapper.wrapUp(true);
            }
        } catch (Exception e2) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION", e2);
        }
    }
}
