/*
 * Prepares the main screen for first-time PIN entry. It applies the theme and texts, registers
 * listeners that reapply them on theme or language change, and sets the PIN header title. It then
 * sets verPinState to 1, hides the main layout, settings button and tab menu, and selects the
 * first tab.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

/**
 * First-time PIN set-up: applies theme and text, registers change listeners and resets the screen
 */
class ThemeLanguageRefreshTask implements Runnable {
    final MainMenuActivity activity;

    ThemeLanguageRefreshTask(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTheme();
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new ThemeChangeListener(this));
        activity.updateText();
        MainMenuActivity.setHeaderTitle("PINInputTitle", false);
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new LanguageChangeListener(this));
        // Moves the tab menu up by its full menu height before it is hidden.
        activity.tabMenuLayout.setY(activity.menuHeight * -1);
        activity.mainLayout.setVisibility(View.GONE);
        MainMenuActivity.LOG.error("FirstTimePinSetUpInit() - verPinState is set to 1!!!");
        activity.verPinState = 1;
        activity.settingButton.setVisibility(View.INVISIBLE);
        activity.tabMenuLayout.setVisibility(View.GONE);
        activity.tabHost.setCurrentTab(0);
    }
}
