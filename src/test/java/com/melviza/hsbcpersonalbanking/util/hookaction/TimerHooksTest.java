package com.melviza.hsbcpersonalbanking.util.hookaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The session countdowns and the keep-alive that pages set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class TimerHooksTest {

    private BankServer server;
    private HSBCMain app;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
        page = (WebView) WebTestSupport.startBrowser(app).findViewById(R.id.webview1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theCountdownRunsItsTimeoutScriptUnlessResetOrStopped() {
        WebTestSupport.follow(page, "hsbc://SetSessionCountdownTimer?id=session&interval=300&timeoutjs=onTimeout"
                + "&callbackjs=started");
        assertEquals("javascript:started('')", WebTestSupport.lastLoaded(page));
        wait(200);
        WebTestSupport.follow(page, "hsbc://Default?callbackjs=active");
        wait(200);
        assertEquals("javascript:active('')", WebTestSupport.lastLoaded(page));
        wait(100);
        assertEquals("javascript:onTimeout('')", WebTestSupport.lastLoaded(page));

        WebTestSupport.follow(page, "hsbc://SetSessionCountdownTimer?id=session&interval=300&timeoutjs=onTimeout");
        WebTestSupport.follow(page, "hsbc://TimerHook2?id=session&callbackjs=stopped");
        wait(400);
        assertEquals("javascript:stopped('')", WebTestSupport.lastLoaded(page));
    }

    @Test
    public void aCountdownThatEndsWhileTheScreenIsOffRunsWhenItIsOnAgain() {
        Hook bridge = (Hook) shadowOf(page).getJavascriptInterface("hook");
        bridge.setHookData("{\"menuList\":[]}", "{\"function\":\"SendMessage\",\"callbackjs\":\"menu\"}");
        WebTestSupport.follow(page, "hsbc://SetSessionCountdownTimer?id=session&interval=60&timeoutjs=onTimeout"
                + "&callbackjs=started");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        wait(120);
        assertEquals("javascript:started('')", WebTestSupport.lastLoaded(page));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        wait(1);
        assertEquals("javascript:onTimeout('')", WebTestSupport.lastLoaded(page));
    }

    @Test
    public void theKeepAliveRunsOncePerPeriodWhileThePageIsActive() {
        WebTestSupport.follow(page, "hsbc://ShouldKeepAliveWithPeriod?isKeepAlive=true&period=60&keepAlivejs=keepAlive"
                + "&callbackjs=onResult");
        assertEquals("javascript:onResult('0000')", WebTestSupport.lastLoaded(page));
        wait(60);
        assertEquals("javascript:keepAlive('0000')", WebTestSupport.lastLoaded(page));
        wait(30);
        WebTestSupport.follow(page, "hsbc://KeepAliveHook2?isKeepAlive=true&callbackjs=active");
        assertEquals("javascript:active('0000')", WebTestSupport.lastLoaded(page));
        wait(30);
        assertEquals("javascript:keepAlive('0000')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://PreferenceValue?key=none&callbackjs=idle");
        wait(120);
        assertEquals("javascript:idle('')", WebTestSupport.lastLoaded(page));
    }

    @Test
    public void stoppingTheKeepAliveAnswersThePage() {
        WebTestSupport.follow(page, "hsbc://ShouldKeepAliveWithPeriod?isKeepAlive=false&period=60&keepAlivejs=keepAlive"
                + "&callbackjs=onStop");
        assertEquals("javascript:onStop('0000')", WebTestSupport.lastLoaded(page));
    }
}
