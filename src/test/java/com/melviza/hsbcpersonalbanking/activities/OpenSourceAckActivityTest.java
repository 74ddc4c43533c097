package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * The acknowledgements screen shows the app's open-source list (an asset named by the regional configuration)
 * under the configuration's heading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class OpenSourceAckActivityTest {

    @Test
    public void theListShowsUnderTheHeading() throws Exception {
        WebTestSupport.appAfterStart();
        OpenSourceAckActivity screen = Robolectric.buildActivity(OpenSourceAckActivity.class).setup().get();
        assertEquals("Acknowledgements", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) screen.findViewById(R.id.webview);
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html, html.contains("<p>This app uses the following open source software:</p>"));
        assertTrue(html, html.contains("Gson (Apache License 2.0)"));
        screen.findViewById(R.id.backbutton).performClick();
        assertTrue(screen.isFinishing());
    }
}
