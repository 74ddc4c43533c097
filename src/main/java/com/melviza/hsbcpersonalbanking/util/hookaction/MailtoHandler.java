package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a page's "mailto:" link in the device's mail app.
 */
public class MailtoHandler {

    /**
     * @return false when no app can send mail
     */
    public boolean handle(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
