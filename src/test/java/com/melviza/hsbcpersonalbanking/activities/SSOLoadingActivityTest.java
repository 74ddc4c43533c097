package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SSO screen to an entity that the entity list does not hold ends at once with the error for the page (the
 * way to a known entity is in LogonFromHomeTest).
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
}
