/*
 * Renders the PIN maintenance menu as three tappable rows whose titles come from localized strings
 * and are shown bold in the host activity's typeface. onCreateView binds the rows and titles,
 * gives each row its own click listener built with this fragment, fills texts and colors, and
 * registers language and theme callbacks. onResume rewrites the host activity's shared header so
 * only a themed, labeled back button shows, and clears its change-PIN flow flag. The create
 * methods build fresh fragment instances into protected fields, replacing any earlier instance.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.ColorAndViewResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;

public class SettingsPINMaintenanceActivity extends Fragment {
    protected static final Logger log = new LevelLogger(SettingsPINMaintenanceActivity.class);
    MainMenuActivity mainActivity;
    private RelativeLayout changePinLayout, forgotPinLayout, paymentModeLayout;
    private TextView changePinTitle, forgotPinTitle, paymentModeTitle;

    protected Fragment pinChangeFragment;
    protected Fragment webViewFragment;
    protected Fragment pinVerifyFragment;

    /**
     * Reads the locale on each call, so running it again after a language change relabels all
     * three rows; mainActivity and the title views must be assigned first.
     */
    final void updateTexts() {
        Typeface tf = mainActivity.typeface;
        changePinTitle.setTypeface(tf, Typeface.BOLD);
        forgotPinTitle.setTypeface(tf, Typeface.BOLD);
        paymentModeTitle.setTypeface(tf, Typeface.BOLD);
        changePinTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "changePINButton"));
        forgotPinTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "resetPINButtonReset"));
        paymentModeTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "protectionButton"));
    }

    /**
     * Titles are always black from a fixed color resource, not from the theme.
     */
    final void applyTextColors() {
        changePinTitle.setTextColor(MainMenuActivity.instance.getResources().getColor(ColorAndViewResources.color_black));
        forgotPinTitle.setTextColor(MainMenuActivity.instance.getResources().getColor(ColorAndViewResources.color_black));
        paymentModeTitle.setTextColor(MainMenuActivity.instance.getResources().getColor(ColorAndViewResources.color_black));
    }

    @Override
    public void onResume() {
        // The header widgets belong to the host activity and are shared with other screens, so
        // every visibility and label is set again on each resume rather than once.
        mainActivity.headerActionView.setVisibility(View.GONE);
        mainActivity.logoutButton.setVisibility(View.GONE);
        mainActivity.homeButton.setVisibility(View.GONE);
        mainActivity.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bg_back_red"));
        mainActivity.backButton.setVisibility(View.VISIBLE);
        MainMenuActivity.setHeaderTitle("maintenanceButton",false);
        // The back label gets a two-space prefix and a 7-pixel left padding, which the PIN-change
        // result screen resets to zero when it shows its OK button.
        mainActivity.backButton.setPadding(7, 0, 0, 0);
        mainActivity.backButton.setText("  " + Localization.getLocalizedString(Localization.getLocale(), "backButton"));
        mainActivity.settingButton.setVisibility(View.GONE);
        mainActivity.isChangePinFlow = false;
        super.onResume();
    }


    protected void createPinChangeFragment() {
        pinChangeFragment = new SettingsPinChangeActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.activity_maintenance, container, false);
        // Assigned before updateTexts runs, which reads its typeface.
        mainActivity = MainMenuActivity.instance;

        changePinLayout = (RelativeLayout) view.findViewById(ViewIds.change_pin_layout);
        forgotPinLayout = (RelativeLayout) view.findViewById(ViewIds.forgot_pin_layout);
        paymentModeLayout = (RelativeLayout) view.findViewById(ViewIds.pin_paymentMode_layout);

        changePinTitle = (TextView) view.findViewById(ViewIds.change_pin_title);
        forgotPinTitle = (TextView) view.findViewById(ViewIds.forgot_pin_title);
        paymentModeTitle = (TextView) view.findViewById(ViewIds.pin_paymentMode_title);

        {
            // Each row gets a separate listener object, each constructed with this fragment.
            SettingsPINMaintenanceBackClickListener backClickListener = new SettingsPINMaintenanceBackClickListener(this);
            changePinLayout.setOnClickListener(backClickListener);
            SettingsPINMaintenanceChangeClickListener changeClickListener = new SettingsPINMaintenanceChangeClickListener(this);
            forgotPinLayout.setOnClickListener(changeClickListener);
            SettingsPINMaintenanceSaveListener saveListener = new SettingsPINMaintenanceSaveListener(this);
            paymentModeLayout.setOnClickListener(saveListener);
        }
        updateTexts();
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new SettingsPINMaintenanceShowCallback(this));
        applyTextColors();
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new SettingsPINMaintenanceRefreshCallback(this));
        return view;
    }


    protected void createPinVerifyFragment() {
        pinVerifyFragment = new SettingsPinPrefPINVerActivity();
    }

    /**
     * The bundle becomes the arguments of the new fragment; a later call replaces webViewFragment
     * with another instance.
     */
    protected void createWebViewFragment(Bundle bundle) {
	webViewFragment = new P2GWebViewActivity();
        webViewFragment.setArguments(bundle);
    }
}
