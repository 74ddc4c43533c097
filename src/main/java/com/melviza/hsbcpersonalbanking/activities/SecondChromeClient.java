package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;

/**
 * The chrome client of the main browser's second web view: as the first one's.
 */
class SecondChromeClient extends MainWebChromeClient {

    SecondChromeClient(MainBrowserActivity owner, Activity activity) {
        super(owner, activity);
    }
}
