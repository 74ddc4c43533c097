package com.melviza.hsbcpersonalbanking.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.LaunchActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.server.BankServer;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class P2pLinkTest {

    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paymentLinkPicksItsEntityAndKeepsThePaymentSettings() throws Exception {
        BankServer server = BankServer.start(RuntimeEnvironment.getApplication());
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("HSBCHybridSharedPrefs", 0).edit()
                    .putString("eula_version", "1.0").putString("eula_accepted_locale", "en").commit();
            Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "comhtsuhsbcpersonalbanking://P2P?entity=HN&language=en&action=p2p_payment_receive&p2p_tid=T-42")))
                    .setup();
            idle(1000);
            Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(loading.getBooleanExtra("p2p_payment", false));
            Robolectric.buildActivity(LoadingActivity.class, loading).setup();
            idle(2000);
            assertEquals("HN", EntityLoader.getEntityId(RuntimeEnvironment.getApplication()));
            assertEquals("{\"url\":\"http://localhost:18765/hsbcnet/logon.html\"}",
                    new PrefsHelper(RuntimeEnvironment.getApplication()).getString("paymentGateway"));
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(shadows = AlertDialogOnDevice.class)
    public void theLinkOpensTheTransferPageThatGetsTheTransferId() throws Exception {
        BankServer server = BankServer.start(AppRun.app());
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("comhtsuhsbcpersonalbanking://P2P?entity=HK"
                    + "&language=en&action=p2p_payment_receive&p2p_tid=T-42")).addCategory(Intent.CATEGORY_BROWSABLE);
            android.content.pm.ActivityInfo target = AppRun.app().getPackageManager()
                    .resolveActivity(link, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            AppRun run = AppRun.start(null, link.setClassName(target.packageName, target.name));
            run.follow(Arrays.asList("Accept", "Show the transfer"));
            WebView page = (WebView) run.top().findViewById(R.id.webview1);
            assertTrue(run.describe(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:showTransfer('T-42'"));
        } finally {
            server.stop();
        }
    }
}
