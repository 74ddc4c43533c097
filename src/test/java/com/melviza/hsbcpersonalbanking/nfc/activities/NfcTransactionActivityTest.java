package com.melviza.hsbcpersonalbanking.nfc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.nfc.EseCard;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NfcTransactionActivityTest extends NfcTestSupport {

    @Test
    public void aManualPaymentIsReadiedPaidAtTheTerminalAndShown() throws Exception {
        card.passcode = "135790";
        card.defaultCard = null; // manual mode: the card is not the CRS's default for the wallet
        card.logPayment("000000001000", "240301");
        NfcTransactionActivity payment = Robolectric.buildActivity(NfcTransactionActivity.class, payWithPhone()).setup().get();

        // the page is ready: the eSE is opened for payment and the last payment shown
        hook(payment.webView, "readyToPay", "lasttxdatajs", "showTx", "countdownjs", "countdown", "antenaControl", "antenna");
        await(() -> card.paymentsEnabled);
        await(() -> String.valueOf(shadowOf(payment.webView).getLastLoadedUrl()).startsWith("javascript:countdown"));
        assertEquals("javascript:countdown(30)", shadowOf(payment.webView).getLastLoadedUrl());

        // the phone meets the terminal, which completes the payment offline and logs it
        card.set(CdiFlag.TRANSACTION_OUTCOME_1, true).set(CdiFlag.TRANSACTION_OUTCOME_2, true);
        card.logPayment("000000002550", "240302");
        terminal("AID_SELECTED");
        await(() -> String.valueOf(shadowOf(payment.webView).getLastLoadedUrl()).startsWith("javascript:showTx('HK$'"));
        assertEquals("javascript:showTx('HK$','25.50','02-03-2024')", shadowOf(payment.webView).getLastLoadedUrl());
        assertFalse(card.paymentsEnabled);
        assertEquals("Payment of HK$25.50 completed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anAutomaticPaymentIsPaidAtTheTerminalWithTheAppInTheBackground() throws Exception {
        payWithPhone();
        payAtTheTerminal();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(NfcConstants.AUTOMATIC_PAYMENT_NOTIFICATION_ID) != null);
        assertEquals("Payment of HK$25.50 completed.", shadowOf(shadowOf(notifications)
                .getNotification(NfcConstants.AUTOMATIC_PAYMENT_NOTIFICATION_ID)).getContentText());
    }

    @Test
    public void aPaymentThatLeavesTheOfflineCounterLowResetsItAtTheVmg() throws Exception {
        card.ctta = "000000095000";
        card.set(CdiFlag.CTTA_FUNDS_LOW, true);
        LevelLogger.setLevel(4); // the app's log of its VMG exchange (HSBCMain turns it off)
        BankServer server = BankServer.start(app);
        try {
            payWithPhone();
            payAtTheTerminal();
            // the counter reset has ended when its broadcast comes back to the processor
            await(() -> ShadowLog.getLogsForTag("NfcAutomaticTransactionProcessor").stream()
                    .anyMatch(item -> item.msg.endsWith("PAYMENT_VMG_COUNTER_RESET")));
        } finally {
            server.stop();
        }
        // the VMG opened a secure channel on the card's INITIALIZE UPDATE answer, set its counter back and took its status
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("IssuerUpdate");
        assertEquals("Completed Issuer Update", log.get(log.size() - 1).msg);
        assertTrue(ShadowLog.getLogsForTag("NfcSeWrapper").stream()
                .anyMatch(item -> item.msg.equals("VMG counter reset result: true")));
        assertEquals("000000000000", card.ctta);
        assertFalse(card.isSet(CdiFlag.CTTA_FUNDS_LOW));
    }

    /** A ready card (registered, its passcode set): the home's "Pay with phone" checks it and opens the payment screen. */
    private Intent payWithPhone() throws Exception {
        card.set(CdiFlag.PASSCODE_DEFAULT_VALUE, false);
        installSkmsAgent();
        registered();
        HomeActivity home = startHome();
        home.openPageWithFlag("nfc_android", true);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return leaveHome();
    }

    /** The phone in the terminal's field with the app in the background: the terminal pays offline, the card logs it. */
    private void payAtTheTerminal() {
        card.set(CdiFlag.TRANSACTION_OUTCOME_1, true).set(CdiFlag.TRANSACTION_OUTCOME_2, true);
        card.logPayment("000000002550", "240302");
        terminal("SE_LISTEN_ACTIVATED");
        terminal("AID_SELECTED");
        terminal("SE_LISTEN_DEACTIVATED");
    }

    /** The NFC controller's broadcast as the terminal's field and its selection of the card's AID raise it. */
    private void terminal(String action) {
        app.sendBroadcast(new Intent("com.android.nfc_extras.action." + action)
                .putExtra("com.android.nfc_extras.extra.AID", HexUtils.fromHex(EseCard.AID)));
        idle();
    }
}
