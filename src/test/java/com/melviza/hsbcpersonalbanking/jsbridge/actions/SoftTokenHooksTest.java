package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The soft token through the page's bridge: the bank's activation data activate it under the user's passcode;
 * then the logon OTP and the transaction signature come back to the page with their time step, and a wrong
 * passcode gets the error status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class SoftTokenHooksTest {

    private BankServer server;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        HSBCMain app = WebTestSupport.appAfterStart();
        // the configuration download keeps the entity's configuration, where the token's applications are
        app.getSharedPreferences("configurationHK", Context.MODE_PRIVATE).edit()
                .putString("regionalConfig", WebTestSupport.read("config/HK.json")).commit();
        page = (WebView) WebTestSupport.startBrowser(app).findViewById(R.id.webview1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The bank's activation data: serial, seed, and the logon, re-authentication and signing applications. */
    private static String activationData() {
        StringBuilder hex = new StringBuilder("0A");
        for (char c : "HK12345678".toCharArray()) {
            hex.append(String.format("%02X", (int) c));
        }
        hex.append("14");
        for (int i = 0; i < 20; i++) {
            hex.append(String.format("%02X", (31 * i + 7) & 0xff));
        }
        return hex.append("03").append("0102").append("0202").append("0302").toString();
    }

    @Test
    public void anActivatedTokenGivesOtpsForItsPasscodeOnly() {
        WebTestSupport.answer(page, "{\"DataInput\":{\"XFAD\":\"" + activationData() + "\",\"encryptedGUID\":\"guid\","
                + "\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"passcode\":\"246810\","
                + "\"tokenSerialNo\":\"HK12345678\"}}", "{\"function\":\"TokenActivateAction\",\"callbackjs\":\"onActivated\"}");
        String activated = WebTestSupport.lastLoaded(page);
        assertTrue(activated, activated.startsWith("javascript:onActivated(") && activated.contains("\"result\":\"true\""));

        WebTestSupport.answer(page, "{\"DataInput\":{\"passcode\":\"246810\"}}", "{\"function\":\"GenerateLogonOTP\",\"callbackjs\":\"onOtp\"}");
        String otp = WebTestSupport.lastLoaded(page);
        assertTrue(otp, otp.startsWith("javascript:onOtp(") && otp.matches(".*\"OTP\":\"\\d{8}\".*")
                && otp.contains("\"timeout\":\"32\""));

        WebTestSupport.answer(page, "{\"DataInput\":{\"passcode\":\"246810\",\"transactionData\":\"HKD 500 to 012-345678-001\"}}",
                "{\"function\":\"GenerateTxnOTP\",\"callbackjs\":\"onSigned\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the progress bar runs first
        String signed = WebTestSupport.lastLoaded(page);
        assertTrue(signed, signed.startsWith("javascript:onSigned(") && signed.matches(".*\"OTP\":\"\\d{8}\".*"));

        WebTestSupport.answer(page, "{\"DataInput\":{\"passcode\":\"111111\"}}", "{\"function\":\"GenerateLogonOTP\",\"callbackjs\":\"onOtp\"}");
        assertTrue(WebTestSupport.lastLoaded(page), WebTestSupport.lastLoaded(page).contains("SE01"));
    }
}
