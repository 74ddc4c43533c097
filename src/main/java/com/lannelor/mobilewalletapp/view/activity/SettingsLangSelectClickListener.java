/*
 * Handles taps on the language buttons by passing a fixed index to `setLanguage`.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

class SettingsLangSelectClickListener implements View.OnClickListener {
    final SettingsLangSelectActivity activity;

    SettingsLangSelectClickListener(SettingsLangSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The ids map as follows: `btn_en` to 0, `btn_zh_tw` to 1 and `btn_zh_cn` to 2; any other
        // id is ignored.
        if (view.getId() == ViewIds.btn_en) {
            this.activity.setLanguage(0);
        } else if (view.getId() == ViewIds.btn_zh_tw) {
            this.activity.setLanguage(1);
        } else if (view.getId() == ViewIds.btn_zh_cn) {
            this.activity.setLanguage(2);
        }
    }
}
