/*
 * Shows the outcome of a PIN change: a confirm or error icon, a page title and a message chosen
 * from two arguments, resultstatus and error_code. On success the in-page back button stays hidden
 * and the host header offers an OK button; on failure the in-page button, wired to its click
 * listener, offers a retry or back, the header shows home, and the host's isErrorView flag is set.
 * Texts and styling are applied once in onCreateView, and the language and theme callbacks are
 * built with this fragment.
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
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

public class SettingsPinChangeAckActivity extends Fragment {

    /**
     * Read once from the arguments in onCreateView; true shows the confirm icon and hides the
     * in-page button.
     */
    private boolean resultStatus;

    private ImageView iconImage;
    private Button backButton;
    MainMenuActivity mainActivity;
    private TextView titleText, pageTitle;
    /**
     * Selects the failure message; only 1, 2, 3 and 5 have their own text, and any other value,
     * including the default 0, shows the same-as-old-PIN message.
     */
    int errorCode = 0;

    final void applyIconAndButtonStyle() {
        backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));

        if (resultStatus) {
            iconImage.setImageResource(DrawableResources.alert_icons_confirm);
        } else {
            iconImage.setImageResource(DrawableResources.alert_icons_error);
        }
    }

    void updateMessages() {
        Typeface tf = mainActivity.typeface;
        titleText.setTypeface(tf, Typeface.BOLD);
        pageTitle.setTypeface(tf, Typeface.BOLD);
        backButton.setTypeface(tf);
        // On success the button text is left unset because the button is hidden.
        if (resultStatus) {
            backButton.setVisibility(View.GONE);
            pageTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "SettingsPinChangeAckTopTitle"));
            titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "SettingsPINChangeAckTitle1"));
        } else {
            backButton.setVisibility(View.VISIBLE);
            pageTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "ChangePinErrorTitle"));
            // Codes 1, 2 and 3 keep the error page title and label the button for retry; code 5
            // alone replaces the page title too and labels the button back.
            if (errorCode == 1) {
                titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "ExistingPinInCorrect"));
                backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "tryAgainButton"));
            } else if (errorCode == 3) {
                titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "ExistingPinInCorrectAndPinMisMatch"));
                backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "tryAgainButton"));
            } else if (errorCode == 2) {
                titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "NewPinConfirmPinMismatch"));
                backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "tryAgainButton"));
            }else if (errorCode == 5) {
                pageTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "WeakPinErrorTitle"));
                titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "WeakPin"));
                backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "backButton"));
            }
            else {
                titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "NewPinOldPinSame"));
                backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "tryAgainButton"));
            }
        }
    }

    @Override
    public void onResume() {
        mainActivity.logoutButton.setVisibility(View.GONE);
        // On success the header back button becomes an OK button with no padding, undoing the
        // label padding other settings screens set; on failure home is offered instead and the
        // header back button is hidden.
        if (resultStatus) {
            mainActivity.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bt_bg_cancel"));
            mainActivity.backButton.setPadding(0, 0, 0, 0);
            mainActivity.backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
            mainActivity.homeButton.setVisibility(View.GONE);
            mainActivity.backButton.setVisibility(View.VISIBLE);
        } else {
            mainActivity.homeButton.setVisibility(View.VISIBLE);
            mainActivity.backButton.setVisibility(View.GONE);
        }

        mainActivity.settingButton.setVisibility(View.GONE);
        MainMenuActivity.setHeaderTitle("HeaderMobilePayments",false);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.activity_pin_change_result, container, false);
        mainActivity = MainMenuActivity.instance;
        // getArguments() must be non-null, so the fragment has to be created with a bundle; a
        // missing key reads as false or 0, which shows the error view with the fallback message.
        resultStatus = getArguments().getBoolean("resultstatus");
        errorCode = getArguments().getInt("error_code");
        backButton = (Button) view.findViewById(ViewIds.button_Back);
        iconImage = (ImageView) view.findViewById(ViewIds.img_Icon);


        
        if (resultStatus) {
            backButton.setVisibility(View.GONE);
        } else {
            // isErrorView is set only on failure and is not cleared anywhere in this class.
            mainActivity.isErrorView = true;
            backButton.setVisibility(View.VISIBLE);
            SettingsPinChangeAckClickListener clickListener = new SettingsPinChangeAckClickListener(this);
            backButton.setOnClickListener(clickListener);
        }
        // Both views are looked up before updateMessages, which writes to them.
        titleText = (TextView) view.findViewById(ViewIds.title1);
        pageTitle = (TextView) view.findViewById(ViewIds.page_title);

        updateMessages();
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new SettingsPinChangeAckCallback(this));
        applyIconAndButtonStyle();
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new SettingsPinChangeAckRefreshCallback(this));

        return view;
    }
}
