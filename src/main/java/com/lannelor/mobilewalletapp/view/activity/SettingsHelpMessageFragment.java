/*
 * Loads a web page, taken from the fragment's webURL argument, into a CustomWebView configured by
 * configureWebView. On resume it sets the HeaderTC header and leaves only a themed back button
 * visible. The web view sits in a public static field that onDestroyView clears, so it is
 * reachable from outside only while this view exists.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;

public class SettingsHelpMessageFragment extends Fragment {

	protected static final Logger log = new LevelLogger(SettingsHelpMessageFragment.class);
	/**
	 * Null until onCreateView runs and again after onDestroyView.
	 */
	public static CustomWebView webView;
	private MainMenuActivity mainMenu;
	static AlertDialog dialog;
	private String pageUrl = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		// super.onResume runs first here, before the header is changed, the reverse of the order
		// the other settings screens in this package use.
		super.onResume();

		
		MainMenuActivity.setHeaderTitle("HeaderTC", false);
		
		mainMenu.logoutButton.setVisibility(View.GONE);
		mainMenu.homeButton.setVisibility(View.GONE);
		mainMenu.settingButton.setVisibility(View.GONE);
		mainMenu.backButton.setVisibility(View.VISIBLE);
		mainMenu.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bg_back_red"));
		mainMenu.backButton.setPadding(7, 0, 0, 0);
		mainMenu.backButton.setText("  " + Localization.getLocalizedString(Localization.getLocale(), "backButton"));
		
	}
	
	protected void applyStyles() {
		Typeface typeface = MainMenuActivity.instance.typeface;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView = null;
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		View rootView = inflater.inflate(LayoutRes.activity_help_message, container, false);
		
		mainMenu = MainMenuActivity.instance;
		
		webView = (CustomWebView)rootView.findViewById(ViewIds.message_view);
		configureWebView();
		// Requires an arguments bundle; the URL is loaded only after configureWebView, so the
		// settings and SettingsHelpMessageWebClient are in place for the first page.
		String url = getArguments().getString("webURL");
		webView.loadUrl(url);
		
		
		applyStyles();
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
				new Localization.Callback() {

					public void run() {
					}
				});
				return rootView;

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void configureWebView() {
		log.debug("configuring webview ...");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);		
		webView.setWebViewClient(new SettingsHelpMessageWebClient(this));
	}

}
