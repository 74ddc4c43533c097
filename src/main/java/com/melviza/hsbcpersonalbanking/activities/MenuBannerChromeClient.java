package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

/**
 * The chrome client of the menu's HTML banner.
 */
class MenuBannerChromeClient extends BaseWebChromeClient {

    final MainBrowserActivity owner;

    MenuBannerChromeClient(MainBrowserActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }
}
