package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * The menu's banner (its header row) opens the banner's page.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainBrowserActivity activity;

    MenuItemClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = activity.app.getBannerClickUrl();
        if (url != null && url.length() > 0) {
            activity.loadUrlWithHook(activity.currentWebView, url);
            activity.closeMenuIfOpen();
        }
    }
}
