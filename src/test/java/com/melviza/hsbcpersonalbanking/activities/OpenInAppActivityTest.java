package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The in-app browser shows an address of the page's hsbc://OpenInApp, with the app's headers, and its pages
 * reach the hooks; its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class OpenInAppActivityTest {

    private BankServer server;
    private HSBCMain app;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAddressOpensInTheAppAndTheBackButtonClosesIt() {
        Intent intent = new Intent(app, OpenInAppActivity.class).putExtra("url", WebTestSupport.SERVER + "/web/uk.html")
                .putExtra("needCustomStyle", false);
        OpenInAppActivity screen = Robolectric.buildActivity(OpenInAppActivity.class, intent).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.webview);
        assertEquals(WebTestSupport.SERVER + "/web/uk.html", WebTestSupport.lastLoaded(page));
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("X-HSBC-App-Version"));

        WebTestSupport.follow(page, "hsbc://CheckNetwork?callbackjs=fromInApp");
        String answer = WebTestSupport.lastLoaded(page);
        assertTrue(answer, answer.startsWith("javascript:fromInApp('") && answer.contains("0000"));

        screen.findViewById(R.id.backbutton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneLinkOnADeviceWithoutADialerLeavesThePage() {
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(app, OpenInAppActivity.class).putExtra("url",
                WebTestSupport.SERVER + "/web/uk.html");
        OpenInAppActivity screen = Robolectric.buildActivity(OpenInAppActivity.class, intent).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.webview);
        assertTrue(WebTestSupport.follow(page, "tel:+85222333000"));
        assertEquals(WebTestSupport.SERVER + "/web/uk.html", WebTestSupport.lastLoaded(page));
    }
}
