package com.melviza.hsbcpersonalbanking.nfc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcSettingsActivityTest extends NfcTestSupport {

    private String js(NfcActivity activity, String callback) throws Exception {
        await(() -> String.valueOf(shadowOf(activity.webView).getLastLoadedUrl()).startsWith("javascript:" + callback + "("));
        return shadowOf(activity.webView).getLastLoadedUrl().substring(("javascript:" + callback).length());
    }

    @Test
    public void settingsVerifyAndChangeThePasscodeAndSetThePaymentOptions() throws Exception {
        card.set(CdiFlag.PASSCODE_DEFAULT_VALUE, false).set(CdiFlag.CONSUMER_DEVICE_REQUIRES_CVM, true);
        card.passcode = "135790";
        HomeActivity home = startHome();
        NfcNavigator.navigateToKey(home, "settings", false);
        Intent opened = leaveHome();
        NfcSettingsActivity settings = Robolectric.buildActivity(NfcSettingsActivity.class, opened).setup().get();
        // the card settings are read, then the page loads
        await(() -> String.valueOf(shadowOf(settings.webView).getLastLoadedUrl()).startsWith("http"));
        assertTrue(shadowOf(settings.webView).getLastLoadedUrl().startsWith("http://localhost:18765/web/nfc/settings.html?"));

        hook(settings.webView, "isRequirePasscodeForPayment", "callbackjs", "onRequired");
        assertEquals("(true)", js(settings, "onRequired"));
        hook(settings.webView, "verifyPasscodeForPayment", "callbackjs", "onWrong", "current_passcode", "111111");
        assertEquals("(false,2)", js(settings, "onWrong"));
        hook(settings.webView, "verifyPasscodeForPayment", "callbackjs", "onVerified", "current_passcode", "135790");
        assertEquals("(true,-1)", js(settings, "onVerified"));
        assertEquals(3, card.tries);
        hook(settings.webView, "verifyPasscodeForPayment", "callbackjs", "onShort", "current_passcode", "12");
        assertTrue(js(settings, "onShort").startsWith("(false,-1,1"));
        hook(settings.webView, "nfcGetCardSensitiveInfo", "callbackjs", "onCard", "current_passcode", "135790");
        assertEquals("(true,-1,'4000123456781234','31-12-2027','01','HSBC Visa')", js(settings, "onCard"));

        hook(settings.webView, "modifyPasscodeForPayment", "callbackjs", "onChanged", "current_passcode", "135790",
                "new_passcode1", "246802", "new_passcode2", "246802");
        assertEquals("(true,-1)", js(settings, "onChanged"));
        assertEquals("246802", card.passcode);
        hook(settings.webView, "modifyPasscodeForPayment", "callbackjs", "onMismatch", "current_passcode", "246802",
                "new_passcode1", "975312", "new_passcode2", "975310");
        assertTrue(js(settings, "onMismatch").startsWith("(false,-1,1"));
        assertEquals("246802", card.passcode);

        hook(settings.webView, "nfcSetPaymentOptions", "callbackjs", "onOptions", "current_passcode", "246802",
                "enablePasscodeForPayment", "false", "enableAutoPayMode", "true");
        assertEquals("(true,-1)", js(settings, "onOptions"));
        assertFalse(card.isSet(CdiFlag.CONSUMER_DEVICE_REQUIRES_CVM));
        assertTrue(card.automatic);
    }
}
