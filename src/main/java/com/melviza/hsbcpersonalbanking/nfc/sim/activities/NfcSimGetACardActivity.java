/*
 * Get-a-card screen variant for NFC SIM. onCreateView inflates the layout, binds the text views
 * and continue button to inherited fields, and attaches a click listener plus language-change and
 * theme-change listeners. It then refreshes the text and button style. showWebFragment supplies an
 * NfcSimP2GWebViewFragment with the given arguments as the web fragment.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.view.activity.GetACardActivity;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.log.LevelLogger;

public class NfcSimGetACardActivity extends GetACardActivity {

	protected static final Logger LOG = new LevelLogger(NfcSimGetACardActivity.class);

	/**
	 * Builds the get-a-card view and registers the language and theme listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.activity_get_a_card_menu, container, false);

		mainMenuActivity = MainMenuActivity.instance;

		contentText = (TextView) view.findViewById(ViewIds.text_get_a_card);

		thankYouText = (TextView) view.findViewById(ViewIds.thankyou);

		continueButton = (Button) view.findViewById(ViewIds.btn_login);

		NfcSimGetACardClickListener clickListener = new NfcSimGetACardClickListener(this);
		continueButton.setOnClickListener(clickListener);

		Localization.registerListener(
				"cLocalization_EVENT_LANGUAGE_CHANGED", 
				new NfcSimGetACardPositiveCallback(this));

		// viewJustCreated is set between the two updates, so updateView runs before it becomes
		// true and updateButtonStyle runs after.
		updateView();
		viewJustCreated = true;
		updateButtonStyle();

		ThemeManager.registerListener(
				"cThemeSelect_EVENT_THEME_CHANGED",
				new NfcSimGetACardNegativeCallback(this));			

		// Focusable in touch mode and given focus so the view can receive key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		return view;
	}

	/**
	 * Creates the NFC SIM web view fragment with the given arguments.
	 */
	@Override
	protected void showWebFragment(Bundle bundle) {
		LOG.debug(getClass().getName() + " - setWebviewFragment()");
		// Only creates the fragment and sets its arguments; no fragment transaction is started
		// here.
		webFragment = new NfcSimP2GWebViewFragment();
		webFragment.setArguments(bundle);
	}

}
