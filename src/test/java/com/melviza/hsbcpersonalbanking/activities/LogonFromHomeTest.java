package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.ShowDialogOnDevice;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Logon from the home: the logon module opens in the main browser on the stand-in's page; the page's SSO link
 * (hsbc://SsoHookAction) goes through SSOLoadingActivity, which prepares the other entity's module, and the
 * browser opens again on that module's page. Tapped: a link after a hook's callback, a link with two parameters
 * (the accounts page), log off (its confirm dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class, shadows = {AlertDialogOnDevice.class, ShowDialogOnDevice.class})
public class LogonFromHomeTest {

    private BankServer server;
    private HSBCMain app;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = WebTestSupport.startServer();
        app = WebTestSupport.appAfterStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logonOpensTheBrowserAndItsSsoLinkTheOtherEntity() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openPage("personalLogon");
        Intent toBrowser = shadowOf(home).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), toBrowser.getComponent().getClassName());
        assertTrue(toBrowser.getBooleanExtra("isLogonFunc", false));

        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class, toBrowser).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        assertEquals(WebTestSupport.LOGON_PAGE, WebTestSupport.lastLoaded(page));

        // the page's link, then its answer to the hook's request for data
        WebTestSupport.follow(page, "hsbc://SsoHookAction?ssoConfirm=false&datajs=ssoData&callbackjs=onResult");
        ((Hook) shadowOf(page).getJavascriptInterface("hook")).setHookData(
                "{\"logoffURL\":\"" + WebTestSupport.SERVER + "/web/logon/logoff.html\",\"ssoid\":\"HSBC SG\","
                        + "\"targetModule\":\"personalLogon\"}",
                "{\"function\":\"SsoHookAction\",\"callbackjs\":\"onResult\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toSso = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(SSOLoadingActivity.class.getName(), toSso.intent.getComponent().getClassName());
        assertEquals("SG", toSso.intent.getStringExtra("entityId"));

        SSOLoadingActivity sso = Robolectric.buildActivity(SSOLoadingActivity.class, toSso.intent).setup().get();
        for (int i = 0; i < 10 && !sso.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(111, shadowOf(sso).getResultCode());

        shadowOf(browser).receiveResult(toSso.intent, 111, shadowOf(sso).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onResult('0000')", WebTestSupport.lastLoaded(page));
        assertTrue(browser.isFinishing());
        Intent again = shadowOf(browser).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), again.getComponent().getClassName());
        String url = again.getStringExtra("url");
        assertTrue(url, url.startsWith("file://") && url.endsWith("/SG/1/logon/index.html"));
        String sgPage = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(sgPage.contains("HSBC Singapore"));
        assertEquals("SG", EntityLoader.getEntityId(app));
    }

    @Test
    public void theLogonPagesLinksOpenTheAccountsPageAndLogOffAsksToConfirm() {
        AppRun run = AppRun.start(null, new Intent(app, HomeActivity.class));
        run.tapAndSettle("Log on").tapAndSettle("Show the menu").tapAndSettle("Accounts");
        assertTrue(run.describe(), run.describe().contains("Savings account details"));
        run.tapAndSettle("Log off");
        AlertDialog confirm = (AlertDialog) run.dialog();
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertTrue(confirm.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }
}
