/*
 * Shows the settings menu with rows for PIN maintenance, terms, FAQ and contact us. Each row gets
 * its own click listener class, which receives this fragment. onCreateView binds the rows and
 * shows the PIN row only when the host reports a personalized card. It then applies localized
 * text, registers language and theme listeners, attaches a key listener and sends the first
 * paymentSetting tracking entry from ConfigStore. onResume restyles the host header only while the
 * host's setting layout is visible. createPinMaintenanceFragment stores a new
 * SettingsPINMaintenanceActivity in pinMaintenanceFragment.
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
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPaymentSetting;
import com.brivarex.webtrends.WebtrendsTracker;

/**
 *
 *	Settings View
 */
public class SettingsActivity extends Fragment {
	protected static final Logger logger = new LevelLogger(SettingsActivity.class);
	
	/**
	 * Taken from MainMenuActivity.instance in onCreateView; onResume and applyLocalizedText
	 * dereference it.
	 */
	MainMenuActivity mainActivity;
	
	private RelativeLayout pinSetupLayout;
	private RelativeLayout termsLayout;
	private RelativeLayout faqLayout;
	private RelativeLayout contactUsLayout;
	
	private TextView pinSetupTitleView;
	private TextView termsTitleView;
	private TextView faqTitleView;
	private TextView contactUsTitleView;
	
	/**
	 * Null until createPinMaintenanceFragment runs.
	 */
	protected Fragment pinMaintenanceFragment;
	
	final void prepareLayout() {
	}


	/**
	 * Reads the locale on every call, so the row titles can be refreshed in place.
	 */
	final void applyLocalizedText() {					
		Typeface typeface = mainActivity.typeface;
		
		pinSetupTitleView.setTypeface(typeface, Typeface.BOLD);
		termsTitleView.setTypeface(typeface, Typeface.BOLD);
		faqTitleView.setTypeface(typeface, Typeface.BOLD);
 
		contactUsTitleView.setTypeface(typeface, Typeface.BOLD);
		
		pinSetupTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "maintenanceButton"));
		termsTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "TCButton"));
		faqTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "faqButton"));
		contactUsTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "ContactusButton"));
	}
	
	@Override
	public void onResume() {		
		// Calls the superclass first, then adjusts the host header.
		super.onResume();
		
		// When the setting layout is not visible, the host header is left unchanged.
		if (mainActivity.getSettingLayoutVisibility() == View.VISIBLE) {
			// The header title changes only when settingState is positive; the button changes
			// below apply whenever the layout is visible.
			if (MainMenuActivity.instance.settingState > 0)
				MainMenuActivity.setHeaderTitle("SettingsTitle", false);	
			mainActivity.tabMenuLayout.setVisibility(View.GONE);
			mainActivity.logoutButton.setVisibility(View.GONE);
			mainActivity.homeButton.setVisibility(View.GONE);
			mainActivity.settingButton.setVisibility(View.GONE);
			mainActivity.backButton.setVisibility(View.VISIBLE);
			mainActivity.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bg_back_red"));
			// The back label gets a left padding of 7 and two leading spaces before the localized
			// text.
			mainActivity.backButton.setPadding(7, 0, 0, 0);
			mainActivity.backButton.setText("  " + Localization.getLocalizedString(Localization.getLocale(), "backButton"));
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.activity_settings, container, false);
		mainActivity = MainMenuActivity.instance;
				
		pinSetupLayout = (RelativeLayout)view.findViewById(ViewIds.pin_Setup_layout);
		termsLayout = (RelativeLayout)view.findViewById(ViewIds.terms_condition_layout);
		faqLayout = (RelativeLayout)view.findViewById(ViewIds.faq_layout);
		contactUsLayout = (RelativeLayout)view.findViewById(ViewIds.contactus_layout);
		
		pinSetupTitleView = (TextView)view.findViewById(ViewIds.pin_Setup_title);
		termsTitleView = (TextView)view.findViewById(ViewIds.terms_condition_title);
		faqTitleView = (TextView)view.findViewById(ViewIds.faq_title);
		contactUsTitleView = (TextView)view.findViewById(ViewIds.contactus_title);

		SettingsHelpTcClickListener settingsHelpTcClickListener = new SettingsHelpTcClickListener(this);
		termsLayout.setOnClickListener(settingsHelpTcClickListener);
		SettingsNextClickListener settingsPinClickListener = new SettingsNextClickListener(this);
		// The PIN row is shown only for a personalized card.
		if(!mainActivity.isCardPersonalized()){
			pinSetupLayout.setVisibility(View.GONE);
		}else{
			pinSetupLayout.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the row is hidden; a GONE view receives no clicks, so
		// it only takes effect when the row is visible.
		pinSetupLayout.setOnClickListener(settingsPinClickListener);
		
		SettingsContactUsClickListener settingsContactUsClickListener = new SettingsContactUsClickListener(this);
		contactUsLayout.setOnClickListener(settingsContactUsClickListener);
		SettingsFaqClickListener settingsFaqClickListener = new SettingsFaqClickListener(this);
		faqLayout.setOnClickListener(settingsFaqClickListener);
		applyLocalizedText();

		prepareLayout();
		
		Localization.registerListener(
				"cLocalization_EVENT_LANGUAGE_CHANGED", new SettingsRefreshLogListener(this));
		ThemeManager.registerListener(
				"cThemeSelect_EVENT_THEME_CHANGED", new SettingsSaveLogListener(this));
		
   		// Focus in touch mode is needed for the key listener to receive key events.
   		view.setFocusableInTouchMode(true);
   		view.requestFocus();
   		view.setOnKeyListener(new SettingsKeyListener(this));
		   		
    	// Send Webtrends data
    	NfcWebtrendsConfigPageItems pageItems = ConfigStore.getInstance().getWebtrendsItems();
    	// Any exception, including null tracking config or an empty paymentSetting list, is caught
    	// and logged, so the view is still returned.
    	try {
			logger.debug("SettingActivitiy onCreateView() - send NFC Webtrends data");
    		
    		NfcWebtrendsConfigPaymentSetting pageItem = pageItems.getPaymentSetting().get(0);
    		WebtrendsTracker.send(pageItem.getWebtrends());
		} catch (Exception e) {
			logger.error("webtrends config exception: " + e.getMessage(), e);
		}
		
		return view;
	}
	
	/**
	 * Creates the PIN maintenance fragment.
	 */
	protected void createPinMaintenanceFragment() {
		// Creates a new fragment on each call, replacing any earlier one.
		pinMaintenanceFragment = new SettingsPINMaintenanceActivity();
	}
}
