package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.util.SslPinningBroadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A failed pinning check (SslPinningBroadcaster's broadcast, heard by util.SslErrorReceiver) opens the SSL error
 * screen, which tells the user that the bank's server could not be verified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class SSLErrorActivityTest {

    @Test
    public void aPinningFailureShowsTheSecurityAlert() throws Exception {
        HSBCMain app = WebTestSupport.appAfterStart();
        // the broadcasts' singletons start anew with this test's application
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SslPinningBroadcaster.class, "localBroadcastManager", null);
        SslPinningBroadcaster.broadcastSslException(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SSLErrorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SSL pining", started.getStringExtra("Error Type"));

        SSLErrorActivity screen = Robolectric.buildActivity(SSLErrorActivity.class, started).setup().get();
        assertEquals("Security warning", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("The connection is not secure",
                ((TextView) screen.findViewById(R.id.tv_sub_title)).getText().toString());

        // a second failure in the same process shows the alert again
        SslPinningBroadcaster.broadcastSslException(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(SSLErrorActivity.class.getName(), again == null ? null : again.getComponent().getClassName());
    }
}
