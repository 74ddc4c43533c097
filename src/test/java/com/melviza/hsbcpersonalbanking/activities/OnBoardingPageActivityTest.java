package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;
import com.melviza.hsbcpersonalbanking.util.hookaction.OnboardingHook;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The welcome pages of a feature (hsbc://OpenOnBoardingPage) show once per version: "Skip"/"Done" marks them as
 * seen and runs the page's event script, "Show me next time" leaves them to show again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class OnBoardingPageActivityTest {

    private static final String WELCOME = WebTestSupport.SERVER + "/web/welcome.html";
    private static final String DATA = "{\"url\":\"" + WELCOME + "\",\"id\":\"wallet\",\"version\":\"2\"}";
    private static final String REQUEST = "{\"function\":\"OpenOnBoardingPage\",\"callbackjs\":\"onResult\","
            + "\"eventjs\":\"afterWelcome\"}";

    private BankServer server;
    private HSBCMain app;
    private MainBrowserActivity browser;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
        browser = WebTestSupport.startBrowser(app);
        page = (WebView) browser.findViewById(R.id.webview1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShadowActivity.IntentForResult ask() {
        WebTestSupport.follow(page, "hsbc://OpenOnBoardingPage?datajs=welcomeData&callbackjs=onResult");
        WebTestSupport.answer(page, DATA, REQUEST);
        assertEquals("javascript:onResult('{\"statusCode\":\"0000\"}')", WebTestSupport.lastLoaded(page));
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    @Test
    public void skipMarksTheVersionSeenAndRunsThePagesEvent() {
        ShadowActivity.IntentForResult request = ask();
        assertEquals(OnBoardingPageActivity.class.getName(), request.intent.getComponent().getClassName());
        OnBoardingPageActivity welcome = Robolectric.buildActivity(OnBoardingPageActivity.class, request.intent)
                .setup().get();
        WebView welcomePage = (WebView) welcome.findViewById(R.id.webview);
        assertEquals(WELCOME + "?devtype=M", WebTestSupport.lastLoaded(welcomePage));
        assertEquals(View.INVISIBLE, welcomePage.getVisibility());
        shadowOf(welcomePage).getWebViewClient().onPageFinished(welcomePage, WELCOME);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, welcomePage.getVisibility());

        WebTestSupport.follow(welcomePage, "hsbc://OnBoardingStyle?style=2");
        Button skip = (Button) welcome.findViewById(R.id.skip_btn);
        assertEquals("Done", skip.getText().toString());
        skip.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals("2", OnboardingHook.getFeatureVersion(app, "wallet"));

        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(welcome).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:afterWelcome('')", WebTestSupport.lastLoaded(page));

        // seen: not shown again for this version
        ask();
        assertNull(shadowOf(browser).getNextStartedActivityForResult());
    }

    @Test
    public void showMeNextTimeLeavesThePagesToShowAgain() {
        OnBoardingPageActivity welcome = Robolectric.buildActivity(OnBoardingPageActivity.class, ask().intent)
                .setup().get();
        welcome.findViewById(R.id.show_me_next_time_btn).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals("", OnboardingHook.getFeatureVersion(app, "wallet"));
        Intent again = ask().intent;
        assertEquals(OnBoardingPageActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aRequestWithoutAnEventScriptOpensThePages() {
        WebTestSupport.follow(page, "hsbc://OpenOnBoardingPage?datajs=welcomeData&callbackjs=onResult");
        WebTestSupport.answer(page, DATA, "{\"function\":\"OpenOnBoardingPage\",\"callbackjs\":\"onResult\"}");
        assertEquals("javascript:onResult('{\"statusCode\":\"0000\"}')", WebTestSupport.lastLoaded(page));
        assertEquals(OnBoardingPageActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }
}
