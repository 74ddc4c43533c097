package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ViewFlipper;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a tablet held in landscape, modules open in the landscape browser: it shows the module's page and its links
 * reach the hooks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class MainBrowserActivity_NewTest {

    private BankServer server;
    private HSBCMain app;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
        HSBCActivity.setLandscapeMode(true);
    }

    @After
    public void tearDown() {
        HSBCActivity.setLandscapeMode(false);
        server.stop();
    }

    private MainBrowserActivity_New openLogon() {
        FuncErrorActivity from = Robolectric.buildActivity(FuncErrorActivity.class).setup().get();
        ModuleLauncher.launch(from, WebTestSupport.LOGON_PAGE, true, "personalLogon");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MainBrowserActivity_New.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainBrowserActivity_New.class, started).setup().get();
    }

    @Test
    public void theLogonModuleOpensInTheLandscapeBrowser() {
        MainBrowserActivity_New browser = openLogon();
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        assertEquals(WebTestSupport.LOGON_PAGE, WebTestSupport.lastLoaded(page));
        assertTrue(WebTestSupport.follow(page, "hsbc://CheckNetwork?callbackjs=onResult"));
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:onResult('"));
    }

    @Test
    public void theHooksMessagesReachTheLandscapeBrowser() {
        MainBrowserActivity_New browser = openLogon();
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        WebTestSupport.follow(page, "hsbc://SendMessage?datajs=menuData&callbackjs=onResult");
        WebTestSupport.answer(page, "{\"menuList\":[{\"sectionid\":\"accounts\",\"function\":[\"myAccounts\"]}]}",
                "{\"function\":\"SendMessage\",\"callbackjs\":\"onResult\"}");
        WebTestSupport.answer(page, "{\"footer\":[{\"desc\":\"Last logged on today\"}]}",
                "{\"function\":\"SendMessage\",\"callbackjs\":\"onResult\"}");
        ExpandableListView menu = (ExpandableListView) browser.findViewById(R.id.lv);
        assertEquals(2, menu.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(MainBrowserActivity_New.isLogonReady());

        WebTestSupport.follow(page, "hsbc://ModuleSwitch?callbackjs=onModule");
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:try{hookAPIFailCallback("));

        WebTestSupport.follow(page, "hsbc://PageTransition?url=" + WebTestSupport.SERVER + "/web/logon/accounts.html&slide=RTL");
        assertEquals(1, ((ViewFlipper) browser.findViewById(R.id.details)).getDisplayedChild());
    }
}
