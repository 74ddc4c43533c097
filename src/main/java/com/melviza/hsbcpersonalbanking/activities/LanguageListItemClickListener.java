package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * A language of the list: the page switches to it on the server, the list closes.
 */
class LanguageListItemClickListener implements AdapterView.OnItemClickListener {

    final MainBrowserActivity activity;

    final JSONObject menuRegion;

    LanguageListItemClickListener(MainBrowserActivity activity, JSONObject menuRegion) {
        this.activity = activity;
        this.menuRegion = menuRegion;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.closeLanguageSelector();
        activity.selectLanguage(position);
    }
}
