/*
 * Shows a PIN error page whose header, message and button text depend on an optional "error_code"
 * argument, with the back button and icon themed through ThemeManager. The language and theme
 * change listeners receive this fragment so they can reapply the texts and the theme. onResume
 * reduces the main menu's bar to the home button.
 */
package com.lannelor.mobilewalletapp.view.activity;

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

public class PinInputErrorFragment extends Fragment {
	private TextView titleView;
	private TextView headerView;
	private ImageView iconView;
	private Button backButton;
	MainMenuActivity mainMenu;
	/**
	 * Stays 0 when no arguments are given; 0 and every code other than 2 and 5 show the
	 * wrong-passcode text.
	 */
	int errorCode = 0;

	final void applyTheme() {
		backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
		iconView.setImageResource(DrawableResources.alert_icons_error);
	}

	void updateText() {
		// Style 1 makes the title and header bold.
		this.titleView.setTypeface(mainMenu.typeface,1);
		this.headerView.setTypeface(mainMenu.typeface,1);
		// The default header, replaced only for code 5.
		this.headerView.setText(Localization.getLocalizedString(Localization.getLocale(), "PinErrorTitle"));
		this.backButton.setTypeface(mainMenu.typeface);

		// Code 2 is a confirmation mismatch and shows a try-again button. Code 5 is a weak PIN and
		// shows a back button under its own header.
		if (this.errorCode == 2) {
			this.titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "NewPinConfirmPinMismatch"));
			this.backButton.setText(Localization.getLocalizedString(Localization.getLocale(),"tryAgainButton"));
		} else if (this.errorCode == 5) {
			this.headerView.setText(Localization.getLocalizedString(Localization.getLocale(), "WeakPinErrorTitle"));
			this.titleView.setText(Localization.getLocalizedString(Localization.getLocale(),"WeakPin"));
			this.backButton.setText(Localization.getLocalizedString(Localization.getLocale(),"backButton"));
		} else {
			this.titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "ErrorWrongPasscode"));
			this.backButton.setText(Localization.getLocalizedString(Localization.getLocale(),"tryAgainButton"));
		}
	}

	@Override
	public void onResume() {	
		// Of the main menu's bar buttons, only home stays visible on this page.
		mainMenu.logoutButton.setVisibility(View.GONE);
		mainMenu.backButton.setVisibility(View.GONE);
		mainMenu.homeButton.setVisibility(View.VISIBLE);
		mainMenu.settingButton.setVisibility(View.GONE);

		super.onResume();
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retv = inflater.inflate(LayoutRes.activity_pin_change_result, container, false);
		mainMenu = MainMenuActivity.instance;

		this.titleView = (TextView) retv.findViewById(ViewIds.title1);
		this.headerView = (TextView) retv.findViewById(ViewIds.page_title);
		// Arguments are optional here. PinInputWalletActivity opens this page without any, which
		// gives the wrong-passcode text.
		if( this.getArguments() != null)  { 
			this.errorCode = (int) this.getArguments().getInt("error_code");
		}

		this.backButton = (Button) retv.findViewById(ViewIds.button_Back);
		this.iconView = (ImageView) retv.findViewById(ViewIds.img_Icon);

		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new PinErrorBackClickListener(this));

		// Both need the views bound above, so they run last.
		updateText();
		applyTheme();

		// language change callback
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new  PinErrorResetHandler(this));

		// theme change callback
		ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new PinErrorEventHandler(this));
		return retv;
	}
}
