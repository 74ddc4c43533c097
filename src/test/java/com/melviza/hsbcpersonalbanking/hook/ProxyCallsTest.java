package com.melviza.hsbcpersonalbanking.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The pages' calls to the bank's API through the JavaScript bridge, against the bank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class ProxyCallsTest {

    private static final String API = WebTestSupport.SERVER + "/api/accounts.json";

    private BankServer server;
    private HSBCMain app;
    private WebView page;
    private Hook bridge;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
        page = (WebView) WebTestSupport.startBrowser(app).findViewById(R.id.webview1);
        bridge = (Hook) shadowOf(page).getJavascriptInterface("hook");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String answer() {
        shadowOf(Looper.getMainLooper()).idle();
        return WebTestSupport.lastLoaded(page);
    }

    @Test
    public void theBridgeMethodsArePageCallable() throws Exception {
        for (String name : new String[] {"setHookData", "setProxyData", "setProxyDataJson", "setMultipleProxyData",
                "setGspProxyData", "setGspMultipleProxyData", "sendMsg"}) {
            for (java.lang.reflect.Method method : Hook.class.getMethods()) {
                if (method.getName().equals(name)) {
                    assertNotNull(name, method.getAnnotation(JavascriptInterface.class));
                }
            }
        }
    }

    @Test
    public void proxyCallsHandTheServersAnswerToTheCallback() throws Exception {
        String body = WebTestSupport.read("api/accounts.json").replace("\n", "\\n");
        bridge.setProxyDataJson(API, "type=all", "GET", "onAccounts");
        assertEquals("javascript:onAccounts('" + body + "')", answer());
        bridge.setProxyData(API, "type=all", "POST", "onPlain");
        assertEquals("javascript:onPlain('" + body + "')", answer());
        bridge.setMultipleProxyData("balances", API, null, "GET", "onMany");
        assertEquals("javascript:onMany('" + body + "','balances')", answer());
        bridge.setGspProxyData(API, "{}", "{\"X-Channel\":\"mobile\"}", null, "POST", "onGsp");
        assertEquals("javascript:onGsp('" + body + "','200')", answer());
    }

    @Test
    public void aDownloadedStatementIsKeptInTheCacheAndSharedToAViewer() throws Exception {
        WebTestSupport.follow(page, "hsbc://DownloadFile?datajs=statementFiles&callbackjs=onDownload");
        WebTestSupport.answer(page, "{\"files\":[{\"url\":\"" + WebTestSupport.SERVER + "/web/logon/statements.zip\","
                + "\"filePath\":\"cacheFile://statements\"}]}", "{\"function\":\"DownloadFile\",\"callbackjs\":\"onDownload\"}");
        assertEquals("javascript:onDownload('{\"statusCode\":\"0000\"}')", answer());

        ComponentName viewer = new ComponentName("com.example.pdf", "Viewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        WebTestSupport.answer(page, "{\"filePath\":\"cacheFile://statements/statement.pdf\",\"copyToPublicFolder\":0}",
                "{\"function\":\"ShareFile\",\"callbackjs\":\"onShare\"}");
        Intent view = shadowOf(app).getNextStartedActivity();
        String shared = view.getDataString();
        assertTrue(shared, shared.startsWith("content://com.melviza.hsbcpersonalbanking.fileprovider/cache/")
                && shared.endsWith("/statements/statement.pdf"));
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void failedCallsAndNoNetworkGiveTheirStatus() {
        bridge.setProxyDataJson(WebTestSupport.SERVER + "/api/none.json", null, "GET", "onAccounts");
        assertEquals("javascript:onAccounts('{\"statusCode\":\"P001\"}')", answer());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bridge.setProxyDataJson(API, null, "GET", "onAccounts");
        assertEquals("javascript:onAccounts('{\"statusCode\":\"P004\"}')", answer());
        assertTrue(API.startsWith("http://localhost"));
    }
}
