/*
 * Maps a tap on one of five theme buttons, matched by view ID, to selectTheme with the number 1 to
 * 5. A view with any other ID does nothing, so each new theme button needs its own branch here.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

class ThemeSelectClickListener implements View.OnClickListener {

    final SettingsThemeSelectFragment fragment;

    ThemeSelectClickListener(SettingsThemeSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
         if (v.getId() == ViewIds.btn_theme1) {
             this.fragment.selectTheme(1);
         } else if (v.getId() == ViewIds.btn_theme2) {
             this.fragment.selectTheme(2);
         } else if (v.getId() == ViewIds.btn_theme3) {
             this.fragment.selectTheme(3);
         } else if (v.getId() == ViewIds.btn_theme4) {
             this.fragment.selectTheme(4);
         } else if (v.getId() == ViewIds.btn_theme5) {
             this.fragment.selectTheme(5);
         }
    }
}
