/*
 * Shows the result of a PIN reset, taking success or failure from the "resultstatus" and
 * "error_code" arguments. onCreateView reads the arguments, binds the views and sets the host's
 * isErrorView flag. On failure it also sets P2GWebViewActivity's action to 6 and attaches the
 * try-again click listener. applyResultText and applyResultStyle then choose the texts and icon
 * from resultSuccess and errorCode. The language and theme listeners are registered once per
 * fragment instance. onResume sets up the host's buttons and raises isResetPinAckView only on
 * success, and onPause clears that flag.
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

/**
 *
 *	PIN Setting Status View
 */
public class PinResetAckActivity extends Fragment {
	
	private Button backButton;
	private TextView titleView;
	private TextView topTitleView;
	private ImageView iconView;
	/**
	 * Defaults to false when no arguments are given, which takes the failure path.
	 */
	private boolean resultSuccess;
	MainMenuActivity mainActivity;
	/**
	 * Picks the failure message: 2 and 5 have their own texts, and any other value, including the
	 * default 0, gets the generic wrong-passcode text.
	 */
	int errorCode = 0;
	/**
	 * Guards the registration in onCreateView, so creating the view again for the same instance
	 * does not register a second pair of listeners.
	 */
	private boolean listenersRegistered = false;
		

	final void applyResultStyle() {		
		backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));

		if(resultSuccess){
			iconView.setImageResource(DrawableResources.alert_icons_confirm);
		}else{
			iconView.setImageResource(DrawableResources.alert_icons_error);
		}
	}

	void applyResultText() {
		titleView.setTypeface(mainActivity.typeface, Typeface.BOLD);
		topTitleView.setTypeface(mainActivity.typeface, Typeface.BOLD);
		
		topTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "SettingsPinResetAckTopTitle"));
		backButton.setTypeface(mainActivity.typeface);
		
		// On success, this page's button is hidden and the host's back button is relabelled as OK.
		// On failure, this page's button becomes "try again".
		if(resultSuccess){
			backButton.setVisibility(View.GONE);
			titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "SettingsPINChangeAckTitle1"));
			mainActivity.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bt_bg_cancel"));
			mainActivity.backButton.setPadding(0, 0, 0, 0);
			mainActivity.backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
		}else{
			backButton.setVisibility(View.VISIBLE);
			backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "tryAgainButton"));	
			// Examples: errorCode 2 gives WeakPinErrorTitle with NewPinConfirmPinMismatch, 5 gives
			// WeakPinErrorTitle with WeakPin, and 7 gives PinErrorTitle with ErrorWrongPasscode.
			if(errorCode == 2){
				topTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "WeakPinErrorTitle"));
				titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "NewPinConfirmPinMismatch"));
			}else if(errorCode == 5){
				topTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "WeakPinErrorTitle"));
				titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "WeakPin"));
			}else{
				topTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "PinErrorTitle"));
				titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "ErrorWrongPasscode"));
			}
		}
	}
	
	@Override
	public void onResume() {
		
		// The host back button is first set up as a visible OK button; on failure the else branch
		// below hides it again and shows home instead.
		mainActivity.logoutButton.setVisibility(View.GONE);
		MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);	
		mainActivity.homeButton.setVisibility(View.GONE);
		mainActivity.backButton.setVisibility(View.VISIBLE);
		mainActivity.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bt_bg_cancel"));
		mainActivity.backButton.setPadding(0, 0, 0, 0);
		mainActivity.backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
			
		if(resultSuccess){
			mainActivity.isResetPinAckView = true;
		}else{
			mainActivity.homeButton.setVisibility(View.VISIBLE);
			mainActivity.backButton.setVisibility(View.GONE);
		}

		MainMenuActivity.instance.settingButton.setVisibility(View.GONE);
		
		super.onResume();
	};

	@Override
	public void onPause() {
		// Clearing the flag here means it is true only while a successful result page is resumed.
		mainActivity.isResetPinAckView = false;
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.activity_pin_change_result, container, false);
					
		mainActivity = MainMenuActivity.instance;
		
		titleView = (TextView)view.findViewById(ViewIds.title1);
		topTitleView = (TextView)view.findViewById(ViewIds.page_title);
		// Without arguments, resultSuccess and errorCode keep their current values, which start as
		// false and 0.
		if (getArguments() != null) {
			resultSuccess = getArguments().getBoolean("resultstatus");
			errorCode = getArguments().getInt("error_code");
		}
		backButton = (Button)view.findViewById(ViewIds.button_Back);
		iconView = (ImageView)view.findViewById(ViewIds.img_Icon);
		
		if(resultSuccess){
			backButton.setVisibility(View.GONE);
			mainActivity.isErrorView = false;
		} else {
			P2GWebViewActivity.setAction(6);
			mainActivity.isErrorView = true;
			backButton.setVisibility(View.VISIBLE);
			PinResetAckBackClickListener pinResetAckBackClickListener = new PinResetAckBackClickListener(this);
			backButton.setOnClickListener(pinResetAckBackClickListener);
		}

		// Text goes before style, and both need the views bound above.
		applyResultText();
		applyResultStyle();
		
		if (!listenersRegistered) {
			listenersRegistered = true;
			Localization.registerListener(
					"cLocalization_EVENT_LANGUAGE_CHANGED", new PinResetAckLogListener(this));
			ThemeManager.registerListener(
					"cThemeSelect_EVENT_THEME_CHANGED", new PinResetAckRefreshLogListener(this));
		}

		return view;
	}
}
