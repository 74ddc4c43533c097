package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * A detail page over the browser (hsbc://LoadDetailsWebView): it closes with its hsbc://CloseLoadDetails, and the
 * browser's page then runs its close script with the detail page's event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class LoadDetailsWebViewActivityTest {

    private static final String DETAILS = WebTestSupport.SERVER + "/web/logon/details.html";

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

    private LoadDetailsWebViewActivity openDetails(ShadowActivity.IntentForResult[] request) {
        WebTestSupport.follow(page, "hsbc://LoadDetailsWebView?datajs=detailsData&callbackjs=onResult");
        WebTestSupport.answer(page, "{\"url\":\"" + DETAILS + "\",\"closeCallbackJs\":\"onDetailsClosed\"}",
                "{\"function\":\"LoadDetailsWebView\",\"callbackjs\":\"onResult\"}");
        request[0] = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(LoadDetailsWebViewActivity.class.getName(), request[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoadDetailsWebViewActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void theDetailPageClosesWithItsEventForThePage() {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LoadDetailsWebViewActivity details = openDetails(request);
        WebView detailPage = (WebView) details.findViewById(R.id.webview);
        assertEquals(DETAILS, WebTestSupport.lastLoaded(detailPage));

        WebTestSupport.follow(detailPage, "hsbc://CloseLoadDetails?eventId=transfer");
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(browser).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onDetailsClosed('transfer')", WebTestSupport.lastLoaded(page));
    }

    @Test
    public void closingWithoutTheScriptLeavesThePageAlone() {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LoadDetailsWebViewActivity details = openDetails(request);
        WebView detailPage = (WebView) details.findViewById(R.id.webview);
        WebTestSupport.follow(detailPage, "hsbc://CloseLoadDetails?isExecuteCloseJs=false");
        assertTrue(details.isFinishing());
        assertNull(shadowOf(details).getResultIntent().getStringExtra(LoadDetailsWebViewActivity.CLOSE_CALLBACK_JS_KEY));
    }
}
