/*
 * Shows a web page in a settings screen and sends a Webtrends event for the FAQ page. The URL
 * comes from the fragment's webURL argument and is loaded into a CustomWebView set up by
 * configureWebView. The web view is held in a public static field, so code outside this instance
 * can reach it while the view exists; onDestroyView clears it. onResume hides the tab menu and
 * header buttons, shows a back button and sets the header title.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigFaq;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.webtrends.WebtrendsTracker;

@SuppressWarnings({ "unused", "deprecation" })
public class SettingsFAQActivity extends Fragment {

	protected static final Logger log = new LevelLogger(SettingsFAQActivity.class);
	// Being static, it holds only one fragment's view at a time; it is null before onCreateView
	// and after onDestroyView.
	public static CustomWebView webView;
	private MainMenuActivity mainMenu;
	static AlertDialog dialog;
	
	@Override
	public void onResume() {
		mainMenu.tabMenuLayout.setVisibility(View.GONE);
		mainMenu.logoutButton.setVisibility(View.GONE);
		mainMenu.homeButton.setVisibility(View.GONE);
		mainMenu.settingButton.setVisibility(View.GONE);
		mainMenu.backButton.setVisibility(View.VISIBLE);
		mainMenu.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bg_back_red"));
		mainMenu.backButton.setPadding(7, 0, 0, 0);
		mainMenu.backButton.setText("  " + Localization.getLocalizedString(Localization.getLocale(), "backButton"));
		MainMenuActivity.setHeaderTitle("SettingsHelpFAQTitle", false);

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView = null;
	}
	
	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(LayoutRes.activity_faq, container, false);
		
		mainMenu = MainMenuActivity.instance;
		
		// The fragment must be created with an arguments bundle; without one, getArguments returns
		// null and this line throws.
		String url = getArguments().getString("webURL");
		
		webView = (CustomWebView)rootView.findViewById(ViewIds.faq_webview);
		// Settings and the web client are applied before loadUrl so that the first page load
		// already uses them.
		configureWebView();
		webView.loadUrl(url);
		
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		
		// NFC webtrends section
		NfcWebtrendsConfigPageItems nfcWebtrendsConfigPageItems = ConfigStore.getInstance().getWebtrendsItems(); 
		try{
		 log.debug("SettingsFAQActivity onCreateView() - send NFC Webtrends data");
		 // Sends only the first FAQ Webtrends entry; any failure here is logged and does not stop
		 // the view from being returned.
		 WebtrendsTracker.track(((NfcWebtrendsConfigFaq) nfcWebtrendsConfigPageItems.getFaq().get(0)).getWebtrends()); 
		}catch(Exception e){
			 log.error("webtrends config exception: " + e.getMessage(), e); 
		}
		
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
		
		webView.setWebViewClient(new SettingsFAQWebClient(this));
	}

}
