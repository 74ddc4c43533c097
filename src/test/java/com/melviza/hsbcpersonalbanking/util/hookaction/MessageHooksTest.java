package com.melviza.hsbcpersonalbanking.util.hookaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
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
 * Hooks whose request becomes a message to the browser screen: the menu, the banner, the language, callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class MessageHooksTest {

    private static final String MENU = "{\"menuList\":[{\"sectionid\":\"accounts\",\"function\":[\"myAccounts\","
            + "\"payments\"]},{\"footer\":[{\"desc\":\"Last logged on today\"}]}],"
            + "\"menuStatus\":[{\"isReduced\":0,\"isPadlocked\":1}]}";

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

    @Test
    public void theMenuThatThePageSendsFillsTheSlideInMenu() {
        WebTestSupport.follow(page, "hsbc://SendMessage?datajs=menuData&callbackjs=onResult");
        String ask = WebTestSupport.lastLoaded(page);
        assertTrue(ask, ask.startsWith("javascript:window.hook.setHookData(menuData(),'{"));
        assertTrue(ask, ask.contains("\"function\":\"SendMessage\""));
        // the page answers through the bridge
        Hook bridge = (Hook) shadowOf(page).getJavascriptInterface("hook");
        bridge.setHookData(MENU, "{\"function\":\"SendMessage\",\"callbackjs\":\"onResult\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onResult('')", WebTestSupport.lastLoaded(page));
        ExpandableListView menu = (ExpandableListView) browser.findViewById(R.id.lv);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        assertEquals(1, items.getGroupCount());
        assertEquals(3, items.getChildrenCount(0));
        TextView second = (TextView) items.getChildView(0, 1, false, null, menu).findViewById(R.id.text);
        assertEquals("My accounts", second.getText().toString());
        // a link of the menu's banner (the list's header) out of the bank's domains opens in the device's browser
        WebView banner = (WebView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.img_change_webview);
        WebTestSupport.follow(banner, "https://www.example.com/offers");
        assertEquals(Intent.ACTION_VIEW, shadowOf(browser).getNextStartedActivity().getAction());
    }

    @Test
    public void aMenuWithOnlyAFooterUpdatesTheLogonInfo() {
        WebTestSupport.follow(page, "hsbc://SendMessage?datajs=logonInfo&callbackjs=onResult");
        WebTestSupport.answer(page, "{\"footer\":[{\"desc\":\"Last logged on yesterday\"}]}",
                "{\"function\":\"SendMessage\",\"callbackjs\":\"onResult\"}");
        assertEquals("javascript:onResult('')", WebTestSupport.lastLoaded(page));
    }

    @Test
    public void bannerLanguageAndCallbackMessages() {
        WebTestSupport.follow(page, "hsbc://Banner?imglink=" + WebTestSupport.SERVER + "/web/nfc/nfc.png"
                + "&onclickurl=" + WebTestSupport.SERVER + "/web/uk.html&callbackjs=onResult");
        assertEquals("javascript:onResult('{\"statusCode\":\"0000\"}')", WebTestSupport.lastLoaded(page));
        assertEquals(WebTestSupport.SERVER + "/web/uk.html", app.getBannerClickUrl());

        WebTestSupport.follow(page, "hsbc://ToggleLanguage?locale=zh_HK&callbackjs=onLanguage");
        assertEquals("zh_HK", EntityLoader.getSavedLocale(app));
        assertTrue(WebTestSupport.lastLoaded(page),
                WebTestSupport.lastLoaded(page).startsWith("javascript:onLanguage('{\"statusCode\":\"0000\""));

        WebTestSupport.follow(page, "hsbc://SendCallback?callbackjs=afterCall");
        assertEquals("javascript:afterCall('')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://SendCallback");
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:try{hookAPIFailCallback("));
    }
}
