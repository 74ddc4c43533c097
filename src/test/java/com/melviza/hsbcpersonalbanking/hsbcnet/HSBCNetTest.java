package com.melviza.hsbcpersonalbanking.hsbcnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.absl.AbslActivity;
import com.melviza.hsbcpersonalbanking.activities.LaunchActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class HSBCNetTest {

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Follows the next screen that the app starts, as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(2000);
        return activity;
    }

    private static void tapTile(HSBCNetHomeActivity home, String label) {
        ArrayList<View> found = new ArrayList<View>();
        home.homeButtonsPager.getChildAt(0).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void hsbcnetEntityOpensItsHomeAndLogonOpensTheBrowserOnTheBankPage() throws Exception {
        EntityLoader.saveEntityPrefs(RuntimeEnvironment.getApplication(), "HN", "HSBCnet", "en");
        RuntimeEnvironment.getApplication().getSharedPreferences("HSBCHybridSharedPrefs", 0).edit()
                .putString("eula_version", "1.0").putString("eula_accepted_locale", "en").commit();
        Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle(1000);
        next(LoadingActivity.class);
        HSBCNetHomeActivity home = next(HSBCNetHomeActivity.class);

        tapTile(home, "Branch & ATM locator");
        assertEquals(AbslActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapTile(home, "Log on");
        HSBCNetMainBrowserActivity browser = next(HSBCNetMainBrowserActivity.class);
        assertEquals("http://localhost:18765/hsbcnet/logon.html",
                shadowOf(browser.currentWebView).getLastLoadedUrl());
    }

    @Test
    public void browserPassesBankPageLinksToHooksAndTheDialer() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://localhost:18765/hsbcnet/logon.html")
                .putExtra("moduleId", "personalLogon").putExtra("isLogonFunc", true);
        HSBCMain app = (HSBCMain) RuntimeEnvironment.getApplication();
        app.setEntityMap(new LinkedHashMap<String, LocaleSettings>());
        app.setRegionalConfig(JsonUtil.getObjectFromJson(new String(Files.readAllBytes(
                new File(BankServer.DEFAULT_FOLDER, "config/HSBCNET.json").toPath()), "UTF-8"), RegionalConfig.class));
        HSBCNetMainBrowserActivity browser = Robolectric.buildActivity(HSBCNetMainBrowserActivity.class, intent)
                .setup().get();
        WebView page = browser.currentWebView;
        assertTrue(browser.shouldOverrideLoad(page, "hsbc://AppVersion?callbackjs=showVersion"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:showVersion("));
        assertTrue(browser.shouldOverrideLoad(page, "tel:+85222333000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(browser).getNextStartedActivity().getAction());
        browser.shouldOverrideLoad(page, "hsbc://NoSuchFunction?callbackjs=x");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("hookAPIFailCallback"));
    }
}
