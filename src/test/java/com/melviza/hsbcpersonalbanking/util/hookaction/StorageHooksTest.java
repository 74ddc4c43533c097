package com.melviza.hsbcpersonalbanking.util.hookaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hooks that keep values for the pages: in the app's preferences, for the session per entity, signed addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class StorageHooksTest {

    private BankServer server;
    private HSBCMain app;
    private WebView page;
    private Hook bridge;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
        page = (WebView) WebTestSupport.startBrowser(app).findViewById(R.id.webview1);
        bridge = (Hook) shadowOf(page).getJavascriptInterface("hook");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pageSends(String data, String request) {
        bridge.setHookData(data, request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStoredValueIsReadBackByLaterPages() {
        WebTestSupport.follow(page, "hsbc://SetStorage?key=favourite&datajs=favouriteData&callbackjs=saved");
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:window.hook.setHookData(favouriteData(),"));
        pageSends("{\"account\":\"123\"}", "{\"function\":\"SetStorage\",\"key\":\"favourite\",\"callbackjs\":\"saved\"}");
        assertEquals("javascript:saved('{\"account\":\"123\"}')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://PreferenceValue?key=favourite&callbackjs=got");
        assertEquals("javascript:got('{\"account\":\"123\"}')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://PreferenceValue?key=favourite");
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:try{hookAPIFailCallback("));
    }

    @Test
    public void theDeviceIdThatPagesReadIsTheDevicesOwnAndNotTheLanguage() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        WebTestSupport.follow(page, "hsbc://DeviceId?callbackjs=got");
        assertEquals("javascript:got('9774d56d682e549c')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://AppVersion?callbackjs=got");
        assertTrue(WebTestSupport.lastLoaded(page), WebTestSupport.lastLoaded(page).endsWith(",'9774d56d682e549c')"));
    }

    @Test
    public void sessionValuesBelongToTheirEntityAndSignedAddressesCarryTheCookie() {
        pageSends("Premier", "{\"function\":\"StoreData\",\"key\":\"customerType\",\"callbackjs\":\"stored\"}");
        assertEquals("javascript:stored('Premier')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://VolatileGetter?key=customerType&callbackjs=got");
        assertEquals("javascript:got('Premier')", WebTestSupport.lastLoaded(page));
        EntityLoader.saveEntityPrefs(app, "SG", "HSBC SG", "en");
        WebTestSupport.follow(page, "hsbc://VolatileGetter?key=customerType&callbackjs=got");
        assertEquals("javascript:got('')", WebTestSupport.lastLoaded(page));

        String document = WebTestSupport.SERVER + "/web/logon/statement.pdf";
        CookieManager.getInstance().setCookie(document, "session=abc123");
        WebTestSupport.follow(page, "hsbc://SignedUrl?key=session&url=" + document + "&callbackjs=signed");
        assertEquals("javascript:signed('" + document + "?session=abc123')", WebTestSupport.lastLoaded(page));
    }
}
