/*
 * Shows the user-guide text in its layout and sets the SettingsHelpUserGuideTitle header on
 * resume. loadContent applies the main menu typeface and the localized
 * SettingsHelpUserGuideContent string. It is called once after inflation and again on each
 * language-change event, through a callback that every onCreateView registers.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;

public class SettingsHelpUserGuideActivity extends Fragment {
	
	private TextView contentView;
	
	/**
	 * Uses contentView, which only onCreateView assigns, so the language callback must not fire
	 * before the view exists.
	 */
	void loadContent() {
		Typeface typeface = MainMenuActivity.instance.typeface;
		contentView.setTypeface(typeface);
		contentView.setText(Localization.getLocalizedString(
				Localization.getLocale(), "SettingsHelpUserGuideContent"));
	}

	@Override
	public void onResume() {
		MainMenuActivity.setHeaderTitle("SettingsHelpUserGuideTitle", false);
		super.onResume();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutRes.activity_user_guide, container, false);
		
		contentView = (TextView)rootView.findViewById(ViewIds.content);
		loadContent();
		
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
				new Localization.Callback() {

					@Override
					public void run() {
						loadContent();
					}
				});
		
		return rootView;
	}
	
}
