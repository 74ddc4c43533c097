package com.melviza.hsbcpersonalbanking.nfc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.nfc.EseCard;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.server.TsmServer;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NfcSubscriptionActivityTest extends NfcTestSupport {

    private String lastJs(NfcActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void subscriptionAcceptsTheTermsActivatesTheCardAndSetsPasscodeAndPaymentOptions() throws Exception {
        card.personalised = false;
        installSkmsAgent();
        HomeActivity home = startHome();
        // the region offers the SIM's cards too: the card is chosen on the payment options, Visa leads to the registration
        NfcNavigator.navigateToKey(home, "serviceDiscovery", false);
        NfcPaymentOptionActivity options = Robolectric.buildActivity(NfcPaymentOptionActivity.class, leaveHome()).setup().get();
        hook(options.webView, "startActivity", "key", "registration", "paymentType", "Visa");
        Intent opened = shadowOf(options).getNextStartedActivity();
        assertEquals("http://localhost:18765/web/nfc/registration.html", opened.getStringExtra("url"));
        ActivityController<NfcSubscriptionActivity> controller =
                Robolectric.buildActivity(NfcSubscriptionActivity.class, opened).setup();
        NfcSubscriptionActivity subscription = controller.get();

        // terms and conditions, accepted on their screen
        hook(subscription.webView, "nfcLoadTc", "callbackjs", "onTc", "logoffWhenCancel", "false");
        idle();
        Intent tc = shadowOf(subscription).getNextStartedActivity();
        assertEquals(NfcTcAcceptanceActivity.class.getName(), tc.getComponent().getClassName());
        assertEquals("http://localhost:18765/web/nfc/tc.html", tc.getStringExtra("url"));
        BankServer server = BankServer.start(app);
        try {
            AppRun terms = AppRun.start(null, tc);
            assertTrue(terms.describe(), terms.describe().contains("These terms apply to payments with your phone."));
            assertEquals(null, terms.tapAndSettle("accept_button").top());
        } finally {
            server.stop();
        }
        controller.pause().resume();
        assertEquals("javascript:onTc(true)", lastJs(subscription));

        // activation code: the TSM personalises the card
        TsmServer tsm = new TsmServer(TsmServer.PORT, EseCard.AID, "PERSO");
        try {
            hook(subscription.webView, "nfcSubmitActivationCode", "callbackjs", "onActivated", "activationCode", "12345678", "euid", "EUID-7");
            await(() -> lastJs(subscription).startsWith("javascript:onActivated"));
            assertEquals("javascript:onActivated(true,0)", lastJs(subscription));
        } finally {
            tsm.stop();
        }
        assertEquals("[EUID-7]", tsm.sessions.toString());
        assertTrue(card.personalised);
        assertEquals("EUID-7", PreferenceStore.readPreference(app, EseCard.AID, "euid"));

        // initial passcode with payment options; a weak passcode is refused first
        hook(subscription.webView, "nfcSetInitialPaymentOptions", "callbackjs", "onPasscode", "new_passcode1", "123456", "new_passcode2",
                "123456", "enablePasscodeForPayment", "true", "enableAutoPayMode", "false");
        await(() -> lastJs(subscription).startsWith("javascript:onPasscode"));
        assertTrue(lastJs(subscription).startsWith("javascript:onPasscode(false,"));
        assertEquals("FFFF", card.passcode);
        hook(subscription.webView, "nfcSetInitialPaymentOptions", "callbackjs", "onPasscode2", "new_passcode1", "135790", "new_passcode2",
                "135790", "enablePasscodeForPayment", "true", "enableAutoPayMode", "false");
        await(() -> lastJs(subscription).startsWith("javascript:onPasscode2"));
        assertEquals("javascript:onPasscode2(true,0)", lastJs(subscription));
        assertEquals("135790", card.passcode);
        assertFalse(card.isSet(CdiFlag.PASSCODE_DEFAULT_VALUE));
        assertTrue(card.isSet(CdiFlag.CONSUMER_DEVICE_REQUIRES_CVM));
        assertFalse(card.automatic);
        // the background update is scheduled
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aPageOfTheAppsAssetsLoads() throws Exception {
        NfcNavigator.navigateToKey(startHome(), "android_asset/NFC_TC.html", false);
        String shown = AppRun.start(null, leaveHome()).describe();
        assertTrue(shown, shown.contains("Read and accept the terms and conditions"));
    }
}
