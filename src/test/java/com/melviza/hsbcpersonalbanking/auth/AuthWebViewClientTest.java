package com.melviza.hsbcpersonalbanking.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A server that asks for HTTP authentication gets the user name and password typed into the client's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthWebViewClientTest {

    @Test
    public void theTypedCredentialsGoToTheServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Credentials handler = new Credentials();
        new AuthWebViewClient().onReceivedHttpAuthRequest(new WebView(activity), handler, "localhost", "bank");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("localhost:bank", shadowOf(dialog).getTitle().toString());
        ((TextView) dialog.findViewById(R.id.login_dialog_username)).setText("alice");
        ((TextView) dialog.findViewById(R.id.login_dialog_password)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alice/secret", handler.given);
    }

    @Test
    public void cancelGivesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Credentials handler = new Credentials();
        new AuthWebViewClient().onReceivedHttpAuthRequest(new WebView(activity), handler, "localhost", "bank");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(handler.given);
    }

    static class Credentials extends HttpAuthHandler {
        String given;

        @Override
        public void proceed(String username, String password) {
            given = username + "/" + password;
        }
    }
}
