package com.melviza.hsbcpersonalbanking.nfc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.nfc.EseCard;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcTransactionActivityTest extends NfcTestSupport {

    @Test
    public void aManualPaymentIsReadiedPaidAtTheTerminalAndShown() throws Exception {
        card.set(CdiFlag.PASSCODE_DEFAULT_VALUE, false);
        card.passcode = "135790";
        card.defaultCard = null; // manual mode: the card is not the CRS's default for the wallet
        card.logPayment("000000001000", "240301");
        installSkmsAgent();
        PreferenceStore.writePreference(app, EseCard.AID, "euid", "EUID-1");
        PreferenceStore.writePreference(app, EseCard.AID, "cipheredActivationCode", "0102");
        HomeActivity home = startHome();
        home.openPageWithFlag("nfc_android", true);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = leaveHome();
        NfcTransactionActivity payment = Robolectric.buildActivity(NfcTransactionActivity.class, opened).setup().get();
        final List<String> js = new ArrayList<String>();

        // the page is ready: the eSE is opened for payment and the last payment shown
        hook(payment.webView, "readyToPay", "lasttxdatajs", "showTx", "countdownjs", "countdown", "antenaControl", "antenna");
        await(() -> card.paymentsEnabled);
        await(() -> String.valueOf(shadowOf(payment.webView).getLastLoadedUrl()).startsWith("javascript:countdown"));
        assertEquals("javascript:countdown(30)", shadowOf(payment.webView).getLastLoadedUrl());

        // the phone meets the terminal, which completes the payment offline and logs it
        card.set(CdiFlag.TRANSACTION_OUTCOME_1, true).set(CdiFlag.TRANSACTION_OUTCOME_2, true);
        card.logPayment("000000002550", "240302");
        app.sendBroadcast(new Intent("com.android.nfc_extras.action.AID_SELECTED"));
        await(() -> String.valueOf(shadowOf(payment.webView).getLastLoadedUrl()).startsWith("javascript:showTx('HK$'"));
        String shown = shadowOf(payment.webView).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("javascript:showTx('HK$','") && shown.endsWith("','02-03-2024')"));
        assertFalse(card.paymentsEnabled);
    }
}
