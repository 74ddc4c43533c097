/*
 * Shows a three-button language picker inside the main activity's content area. onCreateView binds
 * all three buttons to one shared click listener, sets the header, styles the buttons from the
 * current theme, and registers callbacks for language and theme changes. setLanguage maps a choice
 * index to a locale, leaves the screen through the host's back handling, then hands the raw index
 * to CommandStore under key 2. Styling and the header read MainMenuActivity.instance, so the host
 * activity must exist before the view is created.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CommandStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

public class SettingsLangSelectActivity extends Fragment {

    /**
     * Assigned in onCreateView; applyButtonStyles dereferences all three, so it must not run
     * before the view is inflated.
     */
    Button btnEn, btnZhTw, btnZhCn;

    final void applyButtonStyles() {

        // One theme color id is looked up once and resolved through the host activity's resources
        // for all three buttons.
        int color = ThemeManager.getThemeColorId("btn");
        btnEn.setTextColor(
                MainMenuActivity.instance.getResources().getColor(color));
        btnZhTw.setTextColor(
                MainMenuActivity.instance.getResources().getColor(color));
        btnZhCn.setTextColor(
                MainMenuActivity.instance.getResources().getColor(color));

        // setShadowLayer takes radius, x offset, y offset and color, so the theme's image, font
        // and icon scale values become the shadow's radius and offsets.
        btnEn.setShadowLayer(
                ThemeManager.imageScale, ThemeManager.fontScale,
                ThemeManager.iconScale,
                MainMenuActivity.instance.getResources().getColor(
                        ThemeManager.getThemeColorId("shadow")));
        btnZhTw.setShadowLayer(
                ThemeManager.imageScale, ThemeManager.fontScale,
                ThemeManager.iconScale,
                MainMenuActivity.instance.getResources().getColor(
                        ThemeManager.getThemeColorId("shadow")));
        btnZhCn.setShadowLayer(
                ThemeManager.imageScale, ThemeManager.fontScale,
                ThemeManager.iconScale,
                MainMenuActivity.instance.getResources().getColor(
                        ThemeManager.getThemeColorId("shadow")));

        btnEn.setBackgroundResource(
                ThemeManager.getThemeDrawableId("btn_selector_normal"));
        btnZhTw.setBackgroundResource(
                ThemeManager.getThemeDrawableId("btn_selector_normal"));
        btnZhCn.setBackgroundResource(
                ThemeManager.getThemeDrawableId("btn_selector_normal"));
    }

    

    @Override
    public void onResume() {
        // The header title is set again on each resume because other screens rewrite the shared
        // header.
        MainMenuActivity.setHeaderTitle("HeaderLanguage",false);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.activity_lang_select,
                container, false);
        btnEn = (Button) view.findViewById(ViewIds.btn_en);
        btnZhTw = (Button) view.findViewById(ViewIds.btn_zh_tw);
        btnZhCn = (Button) view.findViewById(ViewIds.btn_zh_cn);
        // One listener instance, built with this fragment, serves all three buttons.
        SettingsLangSelectClickListener clkLis = new SettingsLangSelectClickListener(this);
        btnEn.setOnClickListener(clkLis);
        btnZhTw.setOnClickListener(clkLis);
        btnZhCn.setOnClickListener(clkLis);
        // The adapter is built but never attached to a view
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(
                (MainMenuActivity) getActivity(),
                android.R.layout.simple_spinner_item, new String[]{"English",
                "繁體中文", "简体中文"});
        langAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        setupHeader();
        // A callback built with this fragment is registered under the language-change event name;
        // a new one is registered each time the view is created.
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new SettingsLangSelectCallback(this));
        // Runs only after the three lookups above, because it dereferences each button.
        applyButtonStyles();
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new SettingsLangSelectRefreshCallback(this));
        return view;
    }

    protected void setupHeader() {
        Typeface tf = MainMenuActivity.instance.typeface;
        MainMenuActivity.setHeaderTitle("HeaderLanguage",false);
    }

    // 0 selects English, 2 Simplified Chinese, anything else Traditional Chinese
    protected void setLanguage(int i)
    {
        // The stored byte is the raw index, not the locale code: i = 2 stores 2 and selects ZH_CN,
        // while i = 1 stores 1 and falls through to ZH_TW.
        byte [] lang = new byte[1];
        lang[0] = (byte) i;
        if (i == 0)
            Localization.setLocale("EN");
        else
        if (i == 2)
            Localization.setLocale("ZH_CN");
        else
            Localization.setLocale("ZH_TW");
        // The locale is set first, then the host activity's back handling leaves this screen, and
        // only then is the index passed to CommandStore.
        MainMenuActivity.instance.onBackPressed();
        CommandStore.storeValue(2, lang);
    }
}
