package com.brivarex.nfc.se.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivarex.nfc.se.SePaymentManager;
import com.brivarex.nfc.se.SePaymentManagerTest;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.contactless.TransactionOutcome;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactlessPaymentTest {

    private final List<String> events = new ArrayList<>();

    private final TransactionListener listener = new TransactionListener() {
        public void onCancelled() { events.add("cancelled"); }
        public void onOutcome(TransactionOutcome outcome, TransactionRecord record) {
            events.add(outcome + " " + record.getAmountAuthorised());
        }
        public void onError(Exception error) { events.add("error"); }
        public void onFinished() { events.add("finished"); }
    };

    @Test
    public void tapToPayReportsTheOutcomeAndTheLastLogRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SePaymentManagerTest.Applet applet = new SePaymentManagerTest.Applet();
        applet.answers.put("80CA9F50", "9F5004" + "00004000" + "9000");
        applet.answers.put("80B201A4", "0001" + "00" + "000000002500" + "000000000000" + "0344" + "240115" + "00"
                + "2020202020202020202020202020202020202020" + "9000");
        ContactlessPayment payment = new ContactlessPayment(context, new SePaymentManager(applet),
                HexUtils.fromHex(SePaymentManagerTest.AID), 1, listener);
        payment.startTransaction();
        assertEquals(com.brivarex.nfc.se.TransactionOutcome.SUCCESS, payment.getResult());

        context.sendBroadcast(new Intent("com.android.nfc_extras.action.AID_SELECTED"));
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[COMPLETED_ONLINE 000000002500]", events.toString());
        assertTrue(applet.sent.contains("A00000015143525300:80F0380007" + SePaymentManagerTest.AID));

        // fast mode: a CVM is required, so the payment does not start
        applet.answers.put("80CA9F50", "9F5004" + "80000000" + "9000");
        payment = new ContactlessPayment(context, new SePaymentManager(applet),
                HexUtils.fromHex(SePaymentManagerTest.AID), 0, listener);
        payment.startTransaction();
        assertEquals(com.brivarex.nfc.se.TransactionOutcome.REQUIRES_CVM, payment.getResult());
    }
}
