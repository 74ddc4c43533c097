/*
 * Shows the result of a passcode preference change, chosen by the boolean resultstatus argument
 * read in onCreateView. On success it shows the confirm icon, hides the in-page back button, and
 * in onResume turns the header back button into an OK button. On failure it shows the error icon,
 * the error texts and a try-again button wired to BackToMenuClickListener, and replaces the header
 * back button with home. Language and theme change callbacks bound to this fragment are registered
 * after the first text and icon pass.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

public class SettingsPinPrefPINVerAckActivity extends Fragment {

    /**
     * To show the themed back button and the confirm or error icon
     */
    final void applyResultIcon() {
        // Sets the themed normal selector background on the back button and picks the confirm or
        // error icon from resultSuccess.
        backButton.setBackgroundResource(ThemeManager
                .getThemeDrawableId("btn_selector_normal"));
        if (resultSuccess) {
            resultIcon.setImageResource(DrawableResources.alert_icons_confirm);
        } else {
            resultIcon.setImageResource(DrawableResources.alert_icons_error);
        }
    }

    MainMenuActivity mainMenu;
    private Button backButton;
    private TextView messageTitle;
    private TextView pageTitle;
    private ImageView resultIcon;
    /**
     * Read once from the arguments in onCreateView; a missing resultstatus key reads as false,
     * which selects the failure layout.
     */
    private boolean resultSuccess;

    /**
     * Handles the localized text for activity
     */
    void applyLocalizedText() {

        Typeface typeface = mainMenu.typeface;
        this.messageTitle.setTypeface(typeface);
        this.pageTitle.setTypeface(typeface, Typeface.BOLD);

        // The success texts are set first; the failure branch below overwrites pageTitle and
        // messageTitle, so only resultSuccess decides what is shown.
        this.messageTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "SettingsPinChangeAckTitle"));
        this.pageTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinPrefPageAckTitle"));

        backButton.setTypeface(typeface);

        if (resultSuccess) {
            backButton.setVisibility(View.GONE);
            this.messageTitle.setText(Localization.getLocalizedString(
                    Localization.getLocale(), "SettingsPinChangeAckTitle"));

        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setText(
                    Localization.getLocalizedString(
                            Localization.getLocale(), "tryAgainButton"));
            pageTitle.setText(
                    Localization.getLocalizedString(
                            Localization.getLocale(), "ErrorPinPaymentModeTitle"));
            messageTitle.setText(
                    Localization.getLocalizedString(
                            Localization.getLocale(), "ErrorPinPaymentMode"));
        }
    }

    @Override
    public void onResume() {
        mainMenu.logoutButton.setVisibility(View.GONE);
        // On success the header back button becomes an OK button with the cancel background and
        // home is hidden; on failure home is shown and back is hidden.
        if (resultSuccess) {
            mainMenu.backButton.setBackgroundResource(ThemeManager
                    .getThemeDrawableId("bt_bg_cancel"));
            mainMenu.backButton.setPadding(0, 0, 0, 0);
            mainMenu.backButton.setText(
                    Localization.getLocalizedString(
                            Localization.getLocale(), "okButton"));
            mainMenu.homeButton.setVisibility(View.GONE);
            mainMenu.backButton.setVisibility(View.VISIBLE);
        } else {
            mainMenu.homeButton.setVisibility(View.VISIBLE);
            mainMenu.backButton.setVisibility(View.GONE);
        }
        MainMenuActivity.instance.settingButton.setVisibility(View.GONE);
        MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.activity_pin_preference_result,
                container, false);
        mainMenu = MainMenuActivity.instance;
        this.messageTitle = (TextView) rootView.findViewById(ViewIds.title1);
        this.pageTitle = (TextView) rootView.findViewById(ViewIds.page_title);
        // Must be read before applyLocalizedText and applyResultIcon, which both branch on it.
        resultSuccess = getArguments().getBoolean("resultstatus");

        backButton = (Button) rootView.findViewById(ViewIds.button_Back);

        resultIcon = (ImageView) rootView.findViewById(ViewIds.img_Icon);

        // Only the failure layout gets a click listener; the success layout hides the button.
        if (resultSuccess) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            BackToMenuClickListener backToMenuClickListener = new BackToMenuClickListener(
                    this);
            backButton.setOnClickListener(backToMenuClickListener);

        }
        applyLocalizedText();

        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
                new PinVerAckCallback(this));

        applyResultIcon();

        ThemeManager
                .registerListener(
                        "cThemeSelect_EVENT_THEME_CHANGED",
                        new PinVerReloadCallback(this));

        // Makes the root view focusable in touch mode and gives it focus when it is created.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        return rootView;
    }

}
