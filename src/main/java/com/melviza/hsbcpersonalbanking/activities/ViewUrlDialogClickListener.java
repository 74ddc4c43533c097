/*
 * Dialog button handler that hands the stored URL to the system as a VIEW intent, so another app
 * opens it, then plays the right-to-left transition.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

class ViewUrlDialogClickListener implements OnClickListener {

    final HomeActivity activity;
    final String url;

    ViewUrlDialogClickListener(HomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Uri.parse does not validate the string. If no installed app handles the URI,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(this.url));
        this.activity.startActivity(intent);
        this.activity.playRightLeftTransition();
    }
}
