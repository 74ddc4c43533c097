/*
 * Shows the get-a-card screen as a fragment. It fills its texts from the shared MainMenuActivity's
 * welcomeState and the current locale, styles its button from the theme, and registers callbacks
 * for language and theme changes. logonListener picks an action code from the card status and
 * device details. When online it opens a web fragment with that code through
 * GetACardActivityGroup.changeFragment; when offline it shows a warning dialog. updateView can
 * only run after onCreateView, because it uses the views and the MainMenuActivity.instance
 * captured there.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;

public class GetACardActivity extends Fragment {

	protected static final Logger log = new LevelLogger(GetACardActivity.class);

	protected Button continueButton;
	protected TextView contentText;
	protected TextView thankYouText;

	protected MessageDialog dialog;
	protected Fragment webFragment;
	
	protected MainMenuActivity mainMenuActivity;

	/**
	 * Set after onCreateView has already filled the texts, so the next onResume skips a second
	 * updateView. That second call would find welcomeState already reset to 0 and would replace a
	 * thank-you message with message 2.
	 */
	protected boolean viewJustCreated;

	public GetACardActivity() {
	}

	@Override
	public void onResume() {
		super.onResume();
		log.debug(this.getClass().getName() + " - onResume()");
		if (!viewJustCreated) {
			updateView();
		}
		// Cleared so that every later resume refreshes the texts, for example after returning from
		// the web fragment.
		viewJustCreated = false;
	}

	public void updateView() {
		Typeface typeface = mainMenuActivity.typeface;
		continueButton.setTypeface(typeface);
	
		// Each branch resets welcomeState to 0, so a message shows only once. With welcomeState 1,
		// the first call shows the thank-you text and message 1; any later call falls to the last
		// branch and shows message 2 with the thank-you text hidden.
		if (mainMenuActivity.welcomeState == 1) {
			mainMenuActivity.welcomeState = 0;
			thankYouText.setText(Localization.getLocalizedString(
					Localization.getLocale(), "thankYou"));
			thankYouText.setVisibility(View.VISIBLE);

			contentText.setText(Localization.getLocalizedString(
					Localization.getLocale(), "getACardContentMessage1"));
		} else if (mainMenuActivity.welcomeState == 2 || mainMenuActivity.welcomeState == 5) {
			mainMenuActivity.welcomeState = 0;
			thankYouText.setVisibility(View.INVISIBLE);

			contentText.setText(Localization.getLocalizedString(
					Localization.getLocale(), "getACardContentMessage2"));
		} else if (mainMenuActivity.welcomeState == 3 || mainMenuActivity.welcomeState == 4) {
			// States 3 and 4 share message 3, while 2, 5 and every unlisted value show message 2.
			mainMenuActivity.welcomeState = 0;
			thankYouText.setVisibility(View.INVISIBLE);

			contentText.setText(Localization.getLocalizedString(
					Localization.getLocale(), "getACardContentMessage3"));
		} else {
			mainMenuActivity.welcomeState = 0;
			thankYouText.setVisibility(View.INVISIBLE);

			contentText.setText(Localization.getLocalizedString(
					Localization.getLocale(), "getACardContentMessage2"));
		}

		continueButton.setText(Localization.getLocalizedString(
				Localization.getLocale(), "Continue"));
	}

	public void updateButtonStyle() {
		continueButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutRes.activity_get_a_card_menu,
				container, false);

		// Taken from the static instance, so MainMenuActivity must exist before this fragment's
		// view is created; updateView and logonListener both rely on this reference.
		mainMenuActivity = MainMenuActivity.instance;
		contentText = ((TextView) view.findViewById(ViewIds.text_get_a_card));
		thankYouText = ((TextView) view.findViewById(ViewIds.thankyou));
		continueButton = (Button) view.findViewById(ViewIds.btn_login);

		continueButton.setOnClickListener(new GetACardButtonListener(this));

		// Both listeners are registered again on each view creation, keyed by event name, and each
		// callback receives this fragment.
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
				new GetACardInitCallback(this));
		updateView();
		viewJustCreated = true;
		updateButtonStyle();
		ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED",
				new GetACardRefreshCallback(this));

		// Enable screen detecting keyback button
		view.setFocusableInTouchMode(true);
		// The view must hold focus for its key listener to receive key events such as back.
		view.requestFocus();
		view.setOnKeyListener(new GetACardKeyListener(this));

		return view;
	}

	public void logonListener() {
		log.debug(this.getClass().getName() + " - logonListener()");
		Bundle bundle = new Bundle();

		// Action code is 3 when the card status is 0 and both device manufacturer and model are
		// known. It is 0 when the status is 0 but either one is NOT_AVAILABLE, and 1 for any other
		// status. For example, status 0 with model NOT_AVAILABLE gives 0.
		if(MainMenuActivity.cardStatus == 0) {
		if (!MainMenuActivity.deviceManufacturer.equals("NOT_AVAILABLE")
				 && !MainMenuActivity.deviceModel.equals("NOT_AVAILABLE"))
			bundle.putInt("action", 3);
		else
			bundle.putInt("action", 0);
		} else {
			bundle.putInt("action", 1);
		}

		if (NetworkMonitor.isConnected()) {
			// On the online path the server config is fetched with false first; the web fragment
			// is then built with the action code and handed to the group, which also marks the web
			// view active.
			mainMenuActivity.fetchServerConfig(false);

			showWebFragment(bundle);
			GetACardActivityGroup.changeFragment(webFragment);
		} else {
			// When offline, a non-cancelable dialog shows only the back button labelled OK, so the
			// user must press it to leave; its listener receives this fragment.
			dialog = new MessageDialog(MainMenuActivity.instance);
			dialog.setBackClickListener(new GetACardDismissListener(this));
			dialog.setButtonsVisible(true, false);
			dialog.setBackText(Localization.getLocalizedString(Localization
					.getLocale(), "okButton"));
			dialog.setCancelable(false);
			dialog.setMessageText(Localization.getLocalizedString(Localization
					.getLocale(), "WarningNetworkNotAvailable"));
			dialog.show();
		}
	}

	/**
	 * Only creates the web fragment and attaches the arguments; the caller still has to pass
	 * webFragment to changeFragment.
	 */
	protected void showWebFragment(Bundle bundle) {
		webFragment = new P2GWebViewActivity();
		log.debug(this.getClass().getName() + "setWebviewFragment");
		webFragment.setArguments(bundle);
	}
}
