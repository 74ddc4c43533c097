/*
 * Builds a help menu with two buttons, a demo link and an FAQ link, each with its own click
 * listener. applyLabels sets fonts and texts, and applyButtonStyle sets colors, shadows and
 * backgrounds. Each runs once when the view is created and again whenever Localization or
 * ThemeManager fires its change event, through callbacks registered on every onCreateView.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

@SuppressWarnings("deprecation")
public class SettingsHelpActivity extends Fragment{
	
	private Button demoButton;
	private Button faqButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(LayoutRes.activity_help, container, false);
		demoButton = (Button) root.findViewById(ViewIds.btn_demo);
		faqButton = (Button) root.findViewById(ViewIds.btn_faq);
		
		// applyLabels and applyButtonStyle both read the button fields, so they must run only
		// after the two findViewById lookups.
		applyLabels();
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
				new Localization.Callback() {

					@Override
					public void run() {
						applyLabels();
					}
				});
		applyButtonStyle();
		ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new ThemeManager.Callback() {

			@Override
			public void run() {
				applyButtonStyle();
			}
		});
		
		
		demoButton.setOnClickListener(new SettingsHelpOnlineLinkClickListener(this));
		faqButton.setOnClickListener(new SettingsHelpFaqClickListener(this));
		return root;
	}
	
	void applyLabels(){
		Typeface typeface = MainMenuActivity.instance.typeface;
		demoButton.setTypeface(typeface);
		faqButton.setTypeface(typeface);
		demoButton.setText(Localization.getLocalizedString(Localization.getLocale(), "demoButton"));
		faqButton.setText(Localization.getLocalizedString(Localization.getLocale(), "faqButton"));
	}
	
	/**
	 * Passes ThemeManager.imageScale as the shadow radius and fontScale and iconScale as the x and
	 * y shadow offsets, using the theme's shadow color. Text color comes from the theme's btn
	 * color, and both buttons get the same values.
	 */
	final void applyButtonStyle() {
		demoButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
		faqButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
		demoButton.setShadowLayer(ThemeManager.imageScale,
				ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources()
						.getColor(ThemeManager.getThemeColorId("shadow")));
		faqButton.setShadowLayer(ThemeManager.imageScale,
				ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources()
						.getColor(ThemeManager.getThemeColorId("shadow")));
		demoButton.setBackgroundResource(ThemeManager
				.getThemeDrawableId("btn_selector_normal"));
		faqButton.setBackgroundResource(ThemeManager
				.getThemeDrawableId("btn_selector_normal"));
		
		
	}

	
	@Override
	public void onResume() {
		// Only the header title is set here; unlike the other settings screens, this one leaves
		// the header buttons as they are.
		MainMenuActivity.setHeaderTitle("helpButton", false);
		super.onResume();
	}
}
