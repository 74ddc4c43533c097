package com.melviza.hsbcpersonalbanking.util.hookaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.OpenInAppActivity;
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
 * Hooks that move the user between pages and screens, from the main browser's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class NavigationHooksTest {

    private BankServer server;
    private MainBrowserActivity browser;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        browser = WebTestSupport.startBrowser(WebTestSupport.appAfterStart());
        page = (WebView) browser.findViewById(R.id.webview1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openInAppStartsTheInAppBrowserOnTheAddress() {
        assertTrue(WebTestSupport.follow(page, "hsbc://OpenInApp?url=http%3A%2F%2Flocalhost%3A18765%2Fweb%2Fuk.html"
                + "&needCustomStyle=false"));
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(OpenInAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WebTestSupport.SERVER + "/web/uk.html", started.getStringExtra("url"));
    }

    @Test
    public void theInAppBrowserChecksAHooksRequestBeforeItRuns() {
        WebTestSupport.follow(page, "hsbc://OpenInApp?url=http%3A%2F%2Flocalhost%3A18765%2Fweb%2Fuk.html");
        OpenInAppActivity inApp = Robolectric.buildActivity(OpenInAppActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        WebView inAppPage = (WebView) inApp.findViewById(R.id.webview);
        WebTestSupport.follow(inAppPage, "hsbc://SessionTimeout?callbackjs=onResult");
        assertTrue(WebTestSupport.lastLoaded(inAppPage).startsWith("javascript:try{hookAPIFailCallback("));
        assertNull(shadowOf(inApp).getNextStartedActivity());
    }

    @Test
    public void pageTransitionSlidesInTheOtherWebViewWhichGetsTheBridgesAnswers() {
        WebTestSupport.follow(page, "hsbc://PageTransition?url=" + WebTestSupport.SERVER
                + "/web/logon/accounts.html&slide=RTL");
        WebView second = (WebView) browser.findViewById(R.id.webview2);
        assertEquals(WebTestSupport.SERVER + "/web/logon/accounts.html", WebTestSupport.lastLoaded(second));
        assertEquals(1, ((ViewFlipper) browser.findViewById(R.id.details)).getDisplayedChild());
        WebTestSupport.answer(second, "Premier", "{\"function\":\"StoreData\",\"key\":\"type\",\"callbackjs\":\"stored\"}");
        assertEquals("javascript:stored('Premier')", WebTestSupport.lastLoaded(second));
    }

    @Test
    public void moduleSwitchAnswersThePageAndOpensTheModule() {
        WebTestSupport.follow(page, "hsbc://ModuleSwitch?moduleId=cards&callbackjs=onModule");
        assertEquals("javascript:onModule('{\"statusCode\":\"0000\"}')", WebTestSupport.lastLoaded(page));
        assertTrue(browser.isFinishing());
        Intent module = shadowOf(browser).getNextStartedActivity();
        assertEquals(WebTestSupport.SERVER + "/web/logon/accounts.html", module.getStringExtra("url"));
    }

    @Test
    public void otherLinksDialOpenOutsideStayOrFail() {
        WebTestSupport.follow(page, "hsbc://NoSuchHook?callbackjs=onResult");
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:try{hookAPIFailCallback("));
        WebTestSupport.follow(page, "tel:+85222333000");
        assertEquals(Intent.ACTION_DIAL, shadowOf(browser).getNextStartedActivity().getAction());
        WebTestSupport.follow(page, "https://www.example.com/offers");
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/offers", outside.getDataString());
        WebTestSupport.follow(page, WebTestSupport.SERVER + "/web/logon/accounts.html");
        assertEquals(WebTestSupport.SERVER + "/web/logon/accounts.html", WebTestSupport.lastLoaded(page));
    }
}
