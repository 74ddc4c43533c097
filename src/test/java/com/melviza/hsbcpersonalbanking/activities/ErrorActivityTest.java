package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The download error screen lets the user retry the web resources or go on without them; the function error
 * screen only tells that the function is unavailable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class ErrorActivityTest {

    private HSBCMain app;

    @Before
    public void setUp() throws Exception {
        app = WebTestSupport.appAfterStart();
        // the download error screen follows a prepare that has run: the manager keeps this app (initState)
        java.lang.reflect.Field prepared = ResourcePrepareManager.class.getDeclaredField("app");
        prepared.setAccessible(true);
        prepared.set(ResourcePrepareManager.getInstance(), app);
    }

    private ErrorActivity downloadError() {
        Intent intent = new Intent(app, ErrorActivity.class).putExtra("errorData", 1);
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals("Download failed", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("The latest content could not be downloaded.",
                ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
        return screen;
    }

    @Test
    public void retryAsksForTheResourcesAgain() {
        ErrorActivity screen = downloadError();
        Button retry = (Button) screen.findViewById(R.id.retry_button);
        assertEquals("Try again", retry.getText().toString());
        retry.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("retry", false));
    }

    @Test
    public void cancelGoesOnWithoutThem() {
        ErrorActivity screen = downloadError();
        screen.findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("retry", true));
    }

    @Test
    public void theFunctionErrorClosesWithOk() {
        FuncErrorActivity screen = Robolectric.buildActivity(FuncErrorActivity.class).setup().get();
        assertEquals("Function unavailable", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        Button ok = (Button) screen.findViewById(R.id.retry_button);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertTrue(screen.isFinishing());
    }
}
