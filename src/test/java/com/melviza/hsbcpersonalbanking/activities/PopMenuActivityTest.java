package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device's menu key opens the "About" box: the app's version and the entity's copyright of this year.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class PopMenuActivityTest {

    @Test
    public void theMenuKeyShowsVersionAndCopyright() throws Exception {
        HSBCMain app = WebTestSupport.appAfterStart();
        FuncErrorActivity host = Robolectric.buildActivity(FuncErrorActivity.class).setup().get();
        host.onMenuOpened(0, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PopMenuActivity.class.getName(), started.getComponent().getClassName());

        PopMenuActivity about = Robolectric.buildActivity(PopMenuActivity.class, started).setup().get();
        assertEquals("About", ((TextView) about.findViewById(R.id.about_header)).getText().toString());
        assertEquals("Version", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
        assertEquals(String.valueOf(EntityLoader.getAppVersionName(app)),
                ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        String year = new SimpleDateFormat("yyyy").format(new Date());
        assertEquals("© Copyright HSBC " + year + ". All rights reserved.",
                ((TextView) about.findViewById(R.id.copyright_text)).getText().toString());
        about.findViewById(R.id.copyright_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
