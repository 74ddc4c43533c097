package com.melviza.hsbcpersonalbanking.nfc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.nfc.EseCard;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcLifeCycleActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.server.TsmServer;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NfcUpdateServiceTest extends NfcTestSupport {

    @Test
    public void theAlarmStartsTheUpdateWhichRunsTheTsmSessionChecksTheCardAndNotifies() throws Exception {
        card.set(CdiFlag.PASSCODE_DEFAULT_VALUE, false);
        card.passcode = "135790";
        installSkmsAgent();
        registered();
        // the app started as a new user starts it: the start's screens are gone once the home shows
        BankServer server = BankServer.start(app);
        try {
            AppRun.launch(null).follow(Arrays.asList("Accept", "Hong Kong (English)"));
        } finally {
            server.stop();
        }

        // the alarm's broadcast starts the service
        app.sendBroadcast(new Intent("com.brivarex.nfc.util.NfcConstants.START_NFC_UPDATE_SERVICE"));
        idle();
        final Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NfcUpdateService.class.getName(), start.getComponent().getClassName());
        final NfcUpdateService service = Robolectric.buildService(NfcUpdateService.class, start).create().get();

        // the TSM unlocks the card; the user is told and the next update is scheduled
        TsmServer tsm = new TsmServer(TsmServer.PORT, EseCard.AID, "UNLOCK");
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Thread worker = new Thread(() -> service.onHandleIntent(start));
            worker.start();
            await(() -> !worker.isAlive() && shadowOf(notifications).getNotification(NfcConstants.TSM_UPDATE_NOTIFICATION_ID) != null);
        } finally {
            tsm.stop();
        }
        assertEquals("[EUID-1]", tsm.sessions.toString());
        Notification notification = shadowOf(notifications).getNotification(NfcConstants.TSM_UPDATE_NOTIFICATION_ID);
        assertEquals("Your payment service is updated.", shadowOf(notification).getContentText());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // a tap on it opens the card's life-cycle page
        notification.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NfcLifeCycleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost:18765/web/nfc/lifecycle.html?state=cardUnblocked", opened.getStringExtra("url"));
    }
}
