package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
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
 * A timed-out session (the page's hsbc://SessionTimeout) shows the re-authentication page over the browser; it
 * closes by its page's hsbc://FinishActivity or by the "CloseReauthScreen" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class SessionTimeoutReauthActivityTest {

    private static final String REAUTH = WebTestSupport.SERVER + "/web/logon/reauth.html";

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

    private SessionTimeoutReauthActivity timeout() {
        MainBrowserActivity browser = WebTestSupport.startBrowser(app);
        WebTestSupport.follow((WebView) browser.findViewById(R.id.webview1), "hsbc://SessionTimeout?url=" + REAUTH);
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(SessionTimeoutReauthActivity.class.getName(), started.getComponent().getClassName());
        SessionTimeoutReauthActivity reauth = Robolectric.buildActivity(SessionTimeoutReauthActivity.class, started)
                .setup().get();
        assertEquals(REAUTH, WebTestSupport.lastLoaded((WebView) reauth.findViewById(R.id.reauth_webview)));
        return reauth;
    }

    @Test
    public void theReauthPageClosesItself() {
        SessionTimeoutReauthActivity reauth = timeout();
        WebTestSupport.follow((WebView) reauth.findViewById(R.id.reauth_webview),
                "hsbc://FinishActivity?callbackjs=onResult");
        assertTrue(reauth.isFinishing());
    }

    @Test
    public void theCloseBroadcastClosesIt() {
        SessionTimeoutReauthActivity reauth = timeout();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CloseReauthScreen"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reauth.isFinishing());
    }
}
