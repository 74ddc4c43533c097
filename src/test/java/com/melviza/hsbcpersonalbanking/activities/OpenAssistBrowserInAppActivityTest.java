package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * The assist browser (hsbc://OpenAssistBrowser) shows a help page; when that page finishes it
 * (hsbc://FinishActivity), the browser's page runs the script that it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class OpenAssistBrowserInAppActivityTest {

    private static final String ASSIST = WebTestSupport.SERVER + "/web/assist.html";

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHelpPageHandsItsScriptBack() throws Exception {
        MainBrowserActivity browser = WebTestSupport.startBrowser(WebTestSupport.appAfterStart());
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        WebTestSupport.follow(page, "hsbc://OpenAssistBrowser?function=OpenAssistBrowser&url=" + ASSIST);
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(OpenAssistBrowserInAppActivity.class.getName(), request.intent.getComponent().getClassName());

        OpenAssistBrowserInAppActivity assist = Robolectric.buildActivity(OpenAssistBrowserInAppActivity.class,
                request.intent).setup().get();
        WebView helpPage = (WebView) assist.findViewById(R.id.webview);
        assertEquals(ASSIST, WebTestSupport.lastLoaded(helpPage));
        WebTestSupport.follow(helpPage, "hsbc://FinishActivity?callbackjs=onAssistDone");
        assertTrue(assist.isFinishing());

        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(assist).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAssistDone('')", WebTestSupport.lastLoaded(page));
    }
}
