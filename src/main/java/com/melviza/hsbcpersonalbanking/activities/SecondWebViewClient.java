package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;

/**
 * The client of the main browser's second web view (the page that slides in): as the first one's.
 */
class SecondWebViewClient extends MainWebViewClient {

    SecondWebViewClient(MainBrowserActivity owner, Activity activity, int progressDialogId, int errorDialogId,
            int notSupportedDialogId) {
        super(owner, activity, progressDialogId, errorDialogId, notSupportedDialogId);
    }
}
