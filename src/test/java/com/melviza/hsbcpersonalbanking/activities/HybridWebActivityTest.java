package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An entity whose home is a web site ("web" entities of the entity list) shows it under the entity's name; the
 * name opens the country selector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class HybridWebActivityTest {

    @Test
    public void theSiteShowsUnderTheEntitysNameWhichSelectsAnother() throws Exception {
        HSBCMain app = WebTestSupport.appAfterStart();
        Intent intent = new Intent(app, HybridWebActivity.class).putExtra("url", WebTestSupport.SERVER + "/web/uk.html")
                .putExtra("shortName", "HSBC UK");
        HybridWebActivity screen = Robolectric.buildActivity(HybridWebActivity.class, intent).setup().get();
        assertEquals("HSBC UK",
                ((TextView) screen.findViewById(R.id.title_bar_location_selector_text)).getText().toString());
        assertEquals(WebTestSupport.SERVER + "/web/uk.html",
                WebTestSupport.lastLoaded((WebView) screen.findViewById(R.id.webview)));

        screen.findViewById(R.id.title_bar_location_selector_group).performClick();
        assertEquals(CountrySelectorActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
