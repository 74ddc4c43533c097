package com.melviza.hsbcpersonalbanking.nfc.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.nfc.EseCard;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcLifeCycleActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcPaymentOptionActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcSubscriptionActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcTransactionActivity;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcJourneyTest extends NfcTestSupport {

    private Intent openNfcFromHome(HomeActivity home) throws Exception {
        home.openPageWithFlag("nfc_android", true);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = leaveHome();
        backHome();
        return next;
    }

    @Test
    public void aReadyCardOpensThePaymentScreenAndANewPhoneThePaymentOptions() throws Exception {
        card.set(CdiFlag.PASSCODE_DEFAULT_VALUE, false);
        card.passcode = "135790";
        installSkmsAgent();
        registered();
        HomeActivity home = startHome();
        assertEquals(EligibilityStatus.FINISH_DEVICE_ELIGIBLE, EligibilityTask.getEligibilityStatus());
        assertEquals("EMBEDDED_SE", EligibilityTask.getFormFactor());

        Intent next = openNfcFromHome(home);
        assertEquals(NfcTransactionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:18765/web/nfc/payment.html", next.getStringExtra("url"));
        NfcTransactionActivity payment = Robolectric.buildActivity(NfcTransactionActivity.class, next).setup().get();
        assertEquals(false, payment.isFinishing());

        // the region offers the SIM's cards too: a new phone chooses its card first
        card.personalised = false;
        next = openNfcFromHome(home);
        assertEquals(NfcPaymentOptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCardsLifeCycleStateLeadsToItsPage() throws Exception {
        HomeActivity home = startHome();
        String lifeCycle = NfcLifeCycleActivity.class.getName();
        String base = "http://localhost:18765/web/nfc/lifecycle.html";

        assertOpens(home, lifeCycle, base); // no SKMS agent app
        installSkmsAgent();
        assertOpens(home, NfcSubscriptionActivity.class.getName(), base + "?state=missingEuid");
        PreferenceStore.writePreference(app, EseCard.AID, "euid", "EUID-1");
        assertOpens(home, NfcSubscriptionActivity.class.getName(), base + "?state=missingActivationCode");
        PreferenceStore.writePreference(app, EseCard.AID, "cipheredActivationCode", "0102");
        assertOpens(home, lifeCycle, base + "?state=passcodeReset"); // the passcode is still FFFF
        card.set(CdiFlag.PASSCODE_DEFAULT_VALUE, false);
        PreferenceStore.writePreference(app, EseCard.AID, "cardLifeCycleState", "DELETE");
        assertOpens(home, lifeCycle, base + "?state=cardDeleted");
        PreferenceStore.writePreference(app, EseCard.AID, "cardLifeCycleState", "");
        card.locked = true;
        assertOpens(home, lifeCycle, base + "?state=cardBlocked");
        card.locked = false;
        card.set(CdiFlag.PASSCODE_BLOCKED, true);
        assertOpens(home, lifeCycle, base);
    }

    private void assertOpens(HomeActivity home, String screen, String url) throws Exception {
        Intent next = openNfcFromHome(home);
        assertEquals(screen, next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }
}
