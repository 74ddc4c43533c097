package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a tablet held in landscape, modules open in the landscape browser: it shows the module's page and its links
 * reach the hooks. The menu's language switch goes through the server's language page in it and in the portrait
 * browser alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class MainBrowserActivity_NewTest {

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
    }

    @After
    public void tearDown() {
        HSBCActivity.setLandscapeMode(false);
        server.stop();
    }

    private MainBrowserActivity_New openLogon() throws Exception {
        WebTestSupport.appAfterStart();
        HSBCActivity.setLandscapeMode(true);
        FuncErrorActivity from = Robolectric.buildActivity(FuncErrorActivity.class).setup().get();
        ModuleLauncher.launch(from, WebTestSupport.LOGON_PAGE, true, "personalLogon");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MainBrowserActivity_New.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainBrowserActivity_New.class, started).setup().get();
    }

    /** The app from its launcher: Accept, Hong Kong (English), then Log on, on a tablet held in landscape or not. */
    private static AppRun logOn(boolean inLandscape) {
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
        if (inLandscape) {
            HSBCActivity.setLandscapeMode(true);
            RuntimeEnvironment.setQualifiers("+land");
        }
        return run.tapAndSettle("Log on");
    }

    @Test
    public void theLogonModuleOpensInTheLandscapeBrowser() throws Exception {
        MainBrowserActivity_New browser = openLogon();
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        assertEquals(WebTestSupport.LOGON_PAGE, WebTestSupport.lastLoaded(page));
        assertTrue(WebTestSupport.follow(page, "hsbc://CheckNetwork?callbackjs=onResult"));
        assertTrue(WebTestSupport.lastLoaded(page).startsWith("javascript:onResult('"));
    }

    @Test
    public void theHooksMessagesReachTheLandscapeBrowser() throws Exception {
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

    @Test
    public void theHooksResultsComeBackInLandscapeAsInPortrait() {
        AppRun run = logOn(true);
        MainBrowserActivity_New browser = (MainBrowserActivity_New) run.top();
        WebView page = (WebView) browser.findViewById(R.id.webview1);

        WebTestSupport.follow(page, "hsbc://SetMap?menu=open");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.menu).getVisibility());
        WebTestSupport.follow(page, "hsbc://Banner?imglink=" + WebTestSupport.SERVER + "/web/nfc/nfc.png&onclickurl="
                + WebTestSupport.SERVER + "/web/uk.html&callbackjs=onResult");
        assertEquals(WebTestSupport.SERVER + "/web/uk.html", ((HSBCMain) AppRun.app()).getBannerClickUrl());
        WebTestSupport.follow(page, "hsbc://PageTransition?url=" + WebTestSupport.SERVER + "/web/logon/accounts.html");
        assertTrue(WebTestSupport.lastLoaded(page), WebTestSupport.lastLoaded(page).contains("hookAPIFailCallback")
                && WebTestSupport.lastLoaded(page).contains("P003"));

        WebTestSupport.follow(page, "hsbc://SendData?datajs=newMessage&callbackjs=onResult");
        WebTestSupport.answer(page, "{\"message\":[{\"desc\":\"You have a new message\"}],\"duration\":1}",
                "{\"function\":\"SendData\",\"callbackjs\":\"onResult\"}");
        PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        assertEquals("You have a new message",
                ((TextView) popup.getContentView().findViewById(R.id.tv_email_notifty)).getText().toString());

        WebTestSupport.follow(page, "hsbc://SendCallback?callbackjs=afterCall");
        assertEquals("javascript:afterCall('')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://NfcStatus?callbackjs=onNfc");
        assertEquals("javascript:onNfc('')", WebTestSupport.lastLoaded(page));
        WebTestSupport.follow(page, "hsbc://HookFlagMessage?hookFlag=true&callbackjs=onFlag");
        assertEquals("javascript:onFlag('{\"statusCode\":\"0000\"}')", WebTestSupport.lastLoaded(page));
    }

    @Test
    public void theMenusLanguageSwitchGoesThroughTheServersLanguagePage() {
        switchLanguageThroughTheServersPage(logOn(true));
    }

    @Test
    public void theMenusLanguageSwitchGoesThroughTheServersLanguagePageInPortrait() {
        switchLanguageThroughTheServersPage(logOn(false));
    }

    /** 繁體中文 in the menu, then English: the server's language page reports each switch, the page reloads. */
    private static void switchLanguageThroughTheServersPage(AppRun run) {
        HSBCActivity browser = (HSBCActivity) run.top();
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        sendMenu(page);
        run.tapAndSettle("Hong Kong").tapAndSettle("繁體中文");
        sendMenu(page);
        String menu = run.settle().describe();
        assertTrue(menu, menu.contains("[item] 戶口") && menu.contains("登出") && run.dialog() == null);
        run.tapAndSettle("香港").tapAndSettle("English");
        sendMenu(page);
        menu = run.settle().describe();
        assertTrue(menu, menu.contains("[item] Accounts") && menu.contains("Log off") && run.dialog() == null);
    }

    private static void sendMenu(WebView page) {
        WebTestSupport.follow(page, "hsbc://SendMessage?datajs=menuData&callbackjs=onResult");
        WebTestSupport.answer(page, "{\"menuList\":[{\"sectionid\":\"accounts\",\"function\":[\"myAccounts\"]}]}",
                "{\"function\":\"SendMessage\",\"callbackjs\":\"onResult\"}");
    }
}
