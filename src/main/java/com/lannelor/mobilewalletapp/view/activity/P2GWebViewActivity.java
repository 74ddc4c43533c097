/*
 * Builds a query URL from a configured base, the UI locale, the SIM serial and a local timestamp,
 * then loads it in a JavaScript-enabled WebView after clearing cookies, cache and history. The
 * integer "action" argument picks the URL shape, and it is also copied into a static field that
 * other classes read through getAction. The WebView is kept in the static webView field, so
 * creating a later instance stops whatever the previous one is still loading. onResume and onPause
 * flip the main menu's P2G-active flag, tab focus and home button through the mainMenu reference
 * that onCreateView takes from MainMenuActivity.instance, so onCreateView must run first. The key,
 * chrome, client, JavaScript-bridge and language listeners all receive this fragment so they can
 * call back into it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import org.slf4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class P2GWebViewActivity extends Fragment {
	protected static final Logger log = new LevelLogger(P2GWebViewActivity.class);

	static final Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Static, so every instance shares it; onCreateView resets it to false before it starts each
	 * load.
	 */
	public static boolean pageLoading = false; 
	/**
	 * Holds the most recent WebView created by any instance, kept statically so that the
	 * constructor of the next instance can stop its loading.
	 */
	public static WebView webView;
	MainMenuActivity mainMenu;
	String timestamp;
	String loadUrl;
	int retryCount = 0;
	String extraParam = "";
	/**
	 * Static and shared by every instance; onCreateView and onResume both overwrite it from the
	 * "action" argument.
	 */
	private static int action;
	String spuiAid = "";

	public static int getAction() {
		return action;
	}

	public P2GWebViewActivity() {
		if(webView != null)
            webView.stopLoading();
	}

	FileInputStream openLocalFile(String fileLocation) {
		// strip the file:// prefix from the location
		String fileChunk = "file://";
		int fileIndex = fileLocation.indexOf(fileChunk);
		String filePath = fileLocation.substring(fileIndex+fileChunk.length(), fileLocation.length());
		File fileStub = new File(filePath);
		FileInputStream retStream = null;
		try {
			retStream = new FileInputStream(fileStub);
		} catch (FileNotFoundException ex) {
			log.error(ex.getMessage(), ex);
		}
		return retStream;
	}
	public static void setAction(int ac) {
		action = ac;
	}

	protected void onPageSetup() {
	}
	@Override
	public void onResume() {
		log.debug("On P2GWebViewActivity Resume");
		MainMenuActivity.instance.setTabFocusable(false);
		// getArguments() must be non-null here. Bundle.getInt returns 0 when "action" is absent,
		// and 0 selects the plain URL.
		int actionCode = this.getArguments().getInt("action");
		setAction(actionCode);
		log.debug("action_code = " + Integer.toString(actionCode) + " ResetPinState = " + Integer.toString(mainMenu.resetPinState)+ " VerPinState = " + Integer.toString(mainMenu.verPinState));

		// Only the reset-PIN flow (action 2), when no reset state is active, changes the header
		// title. It also hides logout when a PIN verification state is set.
		if (actionCode == 2 && mainMenu.resetPinState == 0) {
			MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
			if (mainMenu.verPinState > 0) {
				mainMenu.logoutButton.setVisibility(View.GONE);	
			}
		}
		 mainMenu.isP2GViewActive = true;
		 mainMenu.updateP2GVisibility();
		 // Lets the page resize above the soft keyboard; the PIN entry fragment sets the same mode
		 // when it pauses.
		 mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		super.onResume();
	}
	@Override
	public void onPause() {
		log.debug("On P2GWebViewActivity Pause");
		mainMenu.isP2GViewActive = false;
		
		// Undoes the setTabFocusable(false) call made in onResume.
		mainMenu.setTabFocusable(true);
        
		log.debug("Enable HomeButton click when the P2G page is cleared");
		MainMenuActivity.instance.homeButton.setClickable(true);	
		
		super.onPause();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retv = inflater.inflate(LayoutRes.activity_p2g_web, container, false);
		mainMenu = MainMenuActivity.instance;
		final WebView hsbcWebView  =  (WebView) retv.findViewById(ViewIds.registration_view);

		log.debug("clear View");
		hsbcWebView.clearView();

		// Focus is requested so the key listener attached next receives key events.
		hsbcWebView.setFocusableInTouchMode(true);
		hsbcWebView.requestFocus();
		hsbcWebView.setOnKeyListener(new P2GKeyListener(this));

		WebSettings settings = hsbcWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		hsbcWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		settings.setDomStorageEnabled(true);
		// File URLs may be loaded, but the two settings below stop script in them from reading
		// other files or other origins.
		settings.setAllowFileAccess(true); 

		settings.setAppCacheEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setSaveFormData(false);

		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);

		String defaultUserAgentString = settings.getUserAgentString();
		// The default agent string gets a fixed tag at the front and " Mobile" at the end.
		defaultUserAgentString = "(EXAMPLEANDROIDMWAPP)" + defaultUserAgentString + " Mobile";
		settings.setUserAgentString(defaultUserAgentString);
		log.debug("UA" + defaultUserAgentString);

		// Exposes the bridge to page script as the global object "Android"; this only works
		// because JavaScript is enabled above.
		hsbcWebView.addJavascriptInterface(new P2GJavascriptBridge(this, this.getActivity()), "Android");

		ConfigStore config = ConfigStore.getInstance();
		// The base is joined directly to "lang=" or "controller=", so it must already end where a
		// query parameter can begin.
		final String hsbcURL = config.getCardAid();
		hsbcWebView.setWebChromeClient(new P2GWebChromeClient(this));
		hsbcWebView.setWebViewClient(new P2GWebViewClient(this, hsbcURL));
			
		int actionCode = this.getArguments().getInt("action");
		setAction(actionCode);

		// A null serial is concatenated into the URL as the text "null".
		final String CCID = mainMenu.telephonyManager.getSimSerialNumber();

		log.debug("ICCID=" + CCID);

		final String locale = Localization.getLocale();
		
        // The mapping ignores case: ZH_TW sends zh_HK, ZH_CN sends zh_CN, and every other locale
        // sends en.
        String localeParam = "en";
        if (locale.equalsIgnoreCase("ZH_TW")) {
          localeParam="zh_HK";
        } else if (locale.equalsIgnoreCase("ZH_CN")) {
          localeParam="zh_CN";
        }
        String p2gUrl;
        
		// current local time as the request timestamp
		String DATE_FORMAT_NOW = "yyyyMMddHHmmss";        
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.US);
		// Fourteen digits in device local time; Locale.US keeps the digits ASCII whatever the UI
		// locale is.
		timestamp = sdf.format(new Date());

		// For action 2 with locale en the URL is base +
		// "controller=resetPassword&lang=en&iccid=<serial>&timestamp=<14 digits>". Action 3 also
		// appends mnoid and msisdn, action 4 appends checktype=cardlet, and any unknown action
		// loads an empty URL.
		switch (actionCode) {
		case 0:
			p2gUrl = hsbcURL
			+ "lang=" + localeParam
			+ "&iccid=" + CCID
			+ "&timestamp=" + timestamp;
			break;
		case 1:
			p2gUrl = hsbcURL
			+ "controller=landing&" 
			+ "lang=" + localeParam
			+ "&iccid=" + CCID
			+ "&timestamp=" + timestamp;
			break;
		case 2: // reset pin
			p2gUrl = hsbcURL + "controller=resetPassword" 
			+ "&lang=" + localeParam
			+ "&iccid=" + CCID
			+ "&timestamp=" + timestamp;
			break;
		case 3:
			p2gUrl = hsbcURL
			+ "controller=landing&" 
			+ "lang=" + localeParam
			+ "&iccid=" + CCID
			+ "&timestamp=" + timestamp
			+ "&mnoid=" + MainMenuActivity.deviceManufacturer
			+ "&msisdn=" + MainMenuActivity.deviceModel;
			break;
		case 4: // cardlet check
			p2gUrl = hsbcURL
			+ "lang=" + localeParam
			+ "&iccid=" + CCID
			+ "&timestamp=" + timestamp + "&checktype=cardlet";
			break;
		default:
			p2gUrl = "";
			break;
		}
		
		loadUrl = p2gUrl; 
		pageLoading = false;
		
		// Clearing cookies, cache and history before the load means each visit starts with no
		// previous session and no earlier page to navigate back to.
		CookieManager.getInstance().removeAllCookie();
		hsbcWebView.clearCache(true);
		hsbcWebView.clearHistory();
		
		// Stored before loading so the next instance's constructor can stop it.
		webView = hsbcWebView;
		
		log.debug("Final P2G URL to load= " + p2gUrl);
		if(hsbcURL.contains("file:///")) {
			webView.loadUrl(p2gUrl);
		} else {
			hsbcWebView.loadUrl(p2gUrl);
		}
	
		// An empty hook called after the load starts; subclasses override it to do extra page
		// setup.
		this.onPageSetup();

        // language change callback
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new P2GEventListener(this));
        return retv;
	}
	
	/**
	 * Tries to connect to the SPUI cardlet AID in mnoDetail and, if that works, stores it through
	 * ConfigStore.setLanguage. If it fails for any reason, the method reconnects to the value read
	 * from getLanguage before the attempt and stores that back. If this fallback also fails, its
	 * exception goes to the caller. The secure element is released before and after each
	 * connection attempt.
	 */
	protected void validateSpuiAid(NfcSimSupportedMno mnoDetail) {
        String spuiCardletAid = mnoDetail.getSpuiCardletAid();
        // Read before any write so it is still available as the fallback AID.
        String currentCardletAid = ConfigStore.getInstance().getLanguage();
        NfcSimSeWrapper.releaseSe();
        try {
            log.debug("validating SPUI on new AID: {}", spuiCardletAid);
            NfcSimSeWrapper.connectCardlet(this.getActivity().getApplicationContext(), spuiCardletAid);
            ConfigStore.getInstance().setLanguage(spuiCardletAid);
            log.debug("re-setting SPUI cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getLanguage());
            NfcSimSeWrapper.releaseSe();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            try {
                log.debug("validating SPUI on old AID: {}", currentCardletAid);
                // Releases any session the failed attempt may have left open before retrying.
                NfcSimSeWrapper.releaseSe();
                NfcSimSeWrapper.connectCardlet(this.getActivity().getApplicationContext(), currentCardletAid);
                ConfigStore.getInstance().setLanguage(currentCardletAid);
                log.debug("re-setting SPUI cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getLanguage());
                NfcSimSeWrapper.releaseSe();
            } catch (Exception ex2) {
                throw ex2;
            }
        }
    }
}
