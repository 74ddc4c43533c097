package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import static org.junit.Assert.assertEquals;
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
 * passcode gets the error status; the passcode change.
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

    /**
     * The bank's activation data (XFAD): the token's static vector (serial prefix, key material, passcode rules,
     * and the logon, re-authentication and signing applications, time-based with a 32 s step), the serial's
     * suffix and the activation code.
     */
    private static String activationData() {
        String apps = app("00001402", 1, "LOGON", "0208000002", "00") + app("00001402", 2, "REAUTH", "0208000002", "00")
                + app("00013502", 3, "SIGN", "0208000106", "10");
        String body = "0103" + ascii("HK1") + "0210000102030405060708090A0B0C0D0E0F" + "03080905000608020383" + apps;
        return "0108" + String.format("%04X", body.length() / 2) + body + "2345678" + "31415926535897932384";
    }

    private static String app(String settings, int index, String name, String format, String maxLength) {
        return "160101" + "1704" + settings + "18010" + index + "190C" + ascii(String.format("%-12s", name))
                + "1A05" + format + "1B10" + "0000000000000000" + maxLength + "00000000000000";
    }

    private static String ascii(String text) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) {
            hex.append(String.format("%02X", (int) c));
        }
        return hex.toString();
    }

    private String activate(long serverTime) {
        WebTestSupport.answer(page, "{\"DataInput\":{\"XFAD\":\"" + activationData() + "\",\"encryptedGUID\":\"guid\","
                + "\"timestamp\":\"" + serverTime + "\",\"passcode\":\"246810\","
                + "\"tokenSerialNo\":\"HK12345678\"}}", "{\"function\":\"TokenActivateAction\",\"callbackjs\":\"onActivated\"}");
        return WebTestSupport.lastLoaded(page);
    }

    private String otp(String passcode) {
        WebTestSupport.answer(page, "{\"DataInput\":{\"passcode\":\"" + passcode + "\"}}",
                "{\"function\":\"GenerateLogonOTP\",\"callbackjs\":\"onOtp\"}");
        return WebTestSupport.lastLoaded(page);
    }

    @Test
    public void anActivatedTokenGivesOtpsForItsPasscodeOnly() {
        String activated = activate(System.currentTimeMillis() / 1000);
        assertTrue(activated, activated.startsWith("javascript:onActivated(") && activated.contains("\"result\":\"true\""));

        String otp = otp("246810");
        assertTrue(otp, otp.startsWith("javascript:onOtp(") && otp.matches(".*\"OTP\":\"\\d{8}\".*")
                && otp.contains("\"timeout\":\"32\""));

        WebTestSupport.answer(page, "{\"DataInput\":{\"passcode\":\"246810\",\"transactionData\":\"HKD 500 to 012-345678-001\"}}",
                "{\"function\":\"GenerateTxnOTP\",\"callbackjs\":\"onSigned\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the progress bar runs first
        String signed = WebTestSupport.lastLoaded(page);
        assertTrue(signed, signed.startsWith("javascript:onSigned(") && signed.matches(".*\"OTP\":\"\\d{8}\".*"));

        assertTrue(otp("111111").contains("SE01"));
    }

    /**
     * The passcode change (command R) keeps the token's key under the new passcode: the new passcode gives the
     * OTP that the old one gave, the old one no longer does, and a weak new passcode is refused.
     */
    @Test
    public void aChangedPasscodeGivesTheSameOtps() {
        long now = System.currentTimeMillis() / 1000;
        activate(now - now % 32 + 1); // the time shift puts the token at the start of a time step
        String before = otp("246810");

        WebTestSupport.answer(page, "{\"DataInput\":{\"oldPasscode\":\"246810\",\"newPasscode\":\"123456\"}}",
                "{\"function\":\"CommandRAction\",\"callbackjs\":\"onChanged\"}");
        assertTrue(WebTestSupport.lastLoaded(page), WebTestSupport.lastLoaded(page).contains("\"result\":\"The password is weak\""));
        WebTestSupport.answer(page, "{\"DataInput\":{\"oldPasscode\":\"246810\",\"newPasscode\":\"975312\"}}",
                "{\"function\":\"CommandRAction\",\"callbackjs\":\"onChanged\"}");
        assertTrue(WebTestSupport.lastLoaded(page), WebTestSupport.lastLoaded(page).contains("\"result\":\"true\""));

        assertTrue(otp("246810").contains("SE01"));
        assertEquals(before, otp("975312"));
    }

    /**
     * A configuration that names no soft-token applications (SG's) leaves the token its built-in indexes.
     */
    @Test
    public void aConfigWithoutTokenApplicationsStillGivesOtps() throws Exception {
        page.getContext().getSharedPreferences("configurationHK", Context.MODE_PRIVATE).edit()
                .putString("regionalConfig", WebTestSupport.read("config/SG.json")).commit();
        activate(System.currentTimeMillis() / 1000);
        String otp = otp("246810");
        assertTrue(otp, otp.matches(".*\"OTP\":\"\\d{8}\".*") && otp.contains("\"timeout\":\"32\""));
    }
}
