package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The SSO screen to an entity that the entity list does not hold ends at once with the error for the page (the
 * way to a known entity is in LogonFromHomeTest), and so does the way to a module whose configuration has no web
 * version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class SSOLoadingActivityTest {

    @Test
    public void anUnknownEntityEndsWithAnError() throws Exception {
        HSBCMain app = WebTestSupport.appAfterStart();
        Intent intent = new Intent(app, SSOLoadingActivity.class).putExtra("SSO", true)
                .putExtra("logoffURL", WebTestSupport.SERVER + "/web/logon/logoff.html")
                .putExtra("moduleId", "personalLogon").putExtra("entityId", "XX")
                .putExtra("function", "SsoHookAction").putExtra("callbackjs", "onSso");
        SSOLoadingActivity sso = Robolectric.buildActivity(SSOLoadingActivity.class, intent).setup().get();
        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertEquals("P003", shadowOf(sso).getResultIntent().getStringExtra("errorType"));
        assertEquals("SsoHookAction", shadowOf(sso).getResultIntent().getStringExtra("function"));
    }

    @Test
    public void aModuleWithoutAWebVersionEndsWithAnError() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HSBCMain app = WebTestSupport.appAfterStart();
        Path folder = Files.createTempDirectory("sso-config");
        Files.createDirectories(folder.resolve("config"));
        Files.write(folder.resolve("config/SG.json"), WebTestSupport.read("config/SG.json")
                .replace(", \"webversion\": \"1\"", "").getBytes(StandardCharsets.UTF_8));
        BankServer server = BankServer.start(folder.toFile(), Uri.parse(WebTestSupport.SERVER).getPort());
        try {
            Intent intent = new Intent(app, SSOLoadingActivity.class).putExtra("SSO", true)
                    .putExtra("logoffURL", WebTestSupport.SERVER + "/web/logon/logoff.html")
                    .putExtra("moduleId", "personalLogon").putExtra("entityId", "SG")
                    .putExtra("function", "SsoHookAction").putExtra("callbackjs", "onSso");
            SSOLoadingActivity sso = Robolectric.buildActivity(SSOLoadingActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sso.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
            assertEquals("P003", shadowOf(sso).getResultIntent().getStringExtra("errorType"));
            assertEquals("HK", EntityLoader.getEntityId(app));
        } finally {
            server.stop();
        }
    }
}
