/*
 * Base for the NFC payment screens. It hosts a WebView whose pages call into the app through a
 * "hook" JavaScript interface, and it tracks pause and switch state for NfcActivityCallbacks
 * callers. onCreate builds the handler first, then the Hook that is given it, then the web view
 * clients. Last it reads the start URL and the NFC config, and sends the user back to the loading
 * screen when either is missing. Subclasses fill nfcReceiver and nfcReceiverFilter and call
 * disableNfcControls to register them and enableNfcControls to unregister. Page loads go through
 * interceptUrl, which appends entity and web-version query parameters, and script runs through
 * runJavascript as a javascript: URL.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelor.mobilewalletapp.view.StringCallback;
import com.brivarex.nfc.json.NfcJsonConfig;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.webview.NfcWebViewClient;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

import org.slf4j.Logger;

public abstract class NfcActivity extends HSBCActivity implements StringCallback, NfcActivityCallbacks {
	static final Logger logger = new ClassLogger(NfcActivity.class);

	protected Handler handler;
	protected BaseWebViewClient2 webViewClient;
	protected BaseWebChromeClient webChromeClient;
	protected String initialUrl;
	protected WebView webView;
	protected NfcJsonConfig nfcConfig;
	/**
	 * Set true in onPause and false in onResume; isInBackground reports it.
	 */
	protected boolean activityPaused;
	/**
	 * Set true by handleNewIntent and cleared in onResume; isActivityActive returns this flag.
	 */
	protected boolean activitySwitched;
	/**
	 * Saved locale from EntityLoader, or "en" when that is null or blank.
	 */
	protected String language5;

	protected GestureDetector gestureDetector;

	protected Hook hook;

	protected BroadcastReceiver nfcReceiver; // Broadcast Receiver for Payment Hook API
	protected IntentFilter nfcReceiverFilter;

	/**
	 * Releases the web view resources when this activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		logger.debug(getClass().getName() + " onDestroy");
		// The clients are released before the WebView is freed and destroyed, and super.onDestroy
		// runs only after all three.
		if (webViewClient != null) {
			webViewClient.release();
		}

		if (null != webChromeClient) {
			webChromeClient.release();
		}
		if (webView != null) {
			webView.freeMemory();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		activityPaused = true;
		logger.debug(getClass().getName() + " onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Both flags are cleared after super.onResume, so coming back from an activity started by
		// handleNewIntent resets activitySwitched to false.
		super.onResume();
		activityPaused = false;
		activitySwitched = false;
	}

	@Override
	public abstract void restartPayment();

	@Override
	public abstract void clearPendingCallbacks();

	@Override
	public boolean isInBackground() {
		logger.debug(getClass().getName() + " isActivityPaused?" + activityPaused);
		return activityPaused;
	}

	@Override
	public boolean isActivityActive() {
		logger.debug(getClass().getName() + " isActivitySwitched?" + activitySwitched);
		return activitySwitched;
	}


	public void onBeforeStart() {

	}

	public void onAfterStart() {

	}
	
	/**
	 * Registers the NFC broadcast receiver, if one has been set up.
	 */
	@Override
	public void disableNfcControls() {
		logger.debug(getClass().getName() + " Registering NFC broadcast receiver");
		// Registers nothing unless the receiver and the filter are both set. Only broadcasters
		// holding the NFC_SE permission can deliver to it, and the null scheduler runs onReceive
		// on the main thread.
		if (nfcReceiver != null && nfcReceiverFilter != null) {
			registerReceiver(nfcReceiver, nfcReceiverFilter, "com.melviza.hsbcpersonalbanking.permission.NFC_SE", null);
		}
	}

	@Override
	public void enableNfcControls() {
		logger.debug(getClass().getName() + " Un-registering NFC broadcast receiver");
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so each call must match one earlier registration.
		if (nfcReceiver != null) {
			unregisterReceiver(nfcReceiver);
		}
	}

	@Override
	public void refreshCardSettings() {
		// Shows the offline counter reset message while the secure element init task runs on the
		// application context; cleanupNfc dismisses the dialog.
		NfcDialogs.showProgressDialog(this, NfcConfigManager.getOfflineCounterReset(this));
		NfcSeWrapper.executeInitSeTask(getApplicationContext());

	}

	@Override
	public void startBackgroundUpdate() {
		NfcDialogs.showProgressDialog(this, NfcConfigManager.getOfflineCounterReset(this));
		NfcSeWrapper.executeVmgCounterResetTask(getApplicationContext());

	}

	public void showProgress() {
		NfcDialogs.showProgressDialog(this, "");
	}

	public void showProgressDialog(Activity activity, String message) {
		NfcDialogs.showProgressDialog(activity, message);
	}

	/**
	 * Sets up the web view with the given clients and the "hook" javascript interface
	 * 
	 * @param webView
	 * @param bwc
	 * @param chc
	 */
	protected void setupWebView(WebView webView, WebViewClient bwc, WebChromeClient chc) {
		// The base setup runs before the clients are set, and the Hook object is exposed to page
		// script under the name "hook" so that pages loaded later can call into it.
		super.setupWebView(webView);
		webView.setWebChromeClient(chc);
		webView.setWebViewClient(bwc);
		webView.addJavascriptInterface(hook, "hook");

	}

	@Override
	public void onResult(String result) {

		// Only the result "homebutton", in any letter case, triggers the page back script; null
		// and other results are ignored.
		if(result!=null&&result.equalsIgnoreCase("homebutton")){
			runPageBackJs();
		}
	}
	
	protected void runPageBackJs() {

		// The page's back function from resources is wrapped as "try {" + function +
		// "}catch(e){}", so a page that lacks it raises no error out of the script.
		StringBuffer sb = new StringBuffer();
		sb.append("try {");
		sb.append(getString(R.string.page_back_func));
		sb.append("}catch(e){}");
		
		String js = sb.toString();
		runJavascript(js);

	}

	public void setGestureListener(boolean enable, String performSwipeLeftCallbackJS, String performSwipeRightCallbackJS) {
		// Enabling routes touches on the payment web view through WebViewTouchForwarder. Disabling
		// swaps in WebViewTouchLogger only if a detector exists, so a second disable does nothing.
		if (enable)
		{
			gestureDetector = new GestureDetector(this, new SwipeGestureListener(this, performSwipeLeftCallbackJS, performSwipeRightCallbackJS));
			webView.setLongClickable(true);
			findViewById(R.id.mobile_payment_webview).setOnTouchListener(new WebViewTouchForwarder(this));

		} else // Disable
		{
			if (gestureDetector != null) {
				findViewById(R.id.mobile_payment_webview).setOnTouchListener(new WebViewTouchLogger(this));
				gestureDetector = null;
			}
		}
	}

	protected void createSimpleDialog() {
		// Must run before createDontKeepActivitiesDialog or createNotSupportedDialog, which send
		// messages 1 and 2 to this handler. It must also run before the Hook is built, since the
		// Hook is given this handler.
		handler = new NfcActivityHandler(this);
	}

	public void createDontKeepActivitiesDialog() {
		handler.sendEmptyMessage(1);
	}

	public void createNotSupportedDialog() {
		handler.sendEmptyMessage(2);
	}


	public void cleanupNfc() {
		NfcDialogs.dismissProgressDialog();
	}

	@Override
	public void checkCounterReset(boolean toastMessage) {

	}

	protected String interceptUrl(String url) {
		logger.debug("@@@ before intercept: " + url);
		// On success returns the URL with AppStartup's query parameters appended; on any exception
		// it starts returnToLoading and returns an empty string.
		String newUrl = "";

		try {
			String entityID = EntityLoader.getEntityId(this);
			app.getAppVersion();

			// Throws NullPointerException if the config map has no "webversion" entry, which lands
			// in the catch below.
			String webversion = NfcConfigManager.getNfcConfigMap(getApplicationContext()).get("webversion").toString();
			String extpara = AppStartup.buildQueryParams(this, entityID, webversion);
			newUrl = AppStartup.appendQueryParams(url, extpara);
			logger.debug("@@@ after intercept: " + newUrl);
		} catch (Exception exc) {
			logger.error("exc.getMessage()", exc);
			returnToLoading();
			newUrl = "";
		}

		return newUrl;
	}

	protected void returnToLoading() {
		((HSBCMain) getApplication()).cleanActivities();
		startActivity(new Intent(this, LoadingActivity.class));
		playRightLeftTransition();
		finish();
	}

	protected void loadPage(String url) {

		// Null or empty URLs are ignored; any other URL passes through interceptUrl before it is
		// loaded.
		if (url == null || url.length() == 0) {
			return;
		} else {
			url = interceptUrl(url);
			webView.loadUrl(url);
		}
	}

	/**
	 * Loads the specified "js" into the WebView, to run the javascript
	 * 
	 * @param 'js' -
	 *            the javascript to run
	 */
	protected void runJavascript(String js) {

		// Rejects null, empty, and any script starting with "null" in any case, such as
		// "null(true)" built from a null callback name. Accepted script is prefixed with
		// "javascript:" so loadUrl evaluates it in the current page.
		if (js == null || js.length() == 0 || js.toLowerCase().startsWith("null")) {
			logger.error("@@@ invalid js: " + js);
			return;
		}
		logger.debug("@@@ loading ... " + js);
		js = "javascript:" + js;
		webView.loadUrl(js);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RESULT_OK is set up front, so the caller gets it even if the activity finishes early.
		setResult(RESULT_OK);
		setContentView(R.layout.nfc_activity);

		app = ((HSBCMain) this.getApplication());

		playRightLeftTransition();

		this.language5 = EntityLoader.getSavedLocale(this);
		if (this.language5 == null || "".equals(this.language5.trim())) {
			this.language5 = "en"; // default: en
		}

		// Initialize Handler
		this.createSimpleDialog();

		hook = new Hook(this, handler);
		this.webView = (WebView) this.findViewById(R.id.mobile_payment_webview);
		this.webViewClient = new NfcWebViewClient(this, 0, 1, 3, hook);
		this.webChromeClient = new BaseWebChromeClient(this, 0);


		this.setupWebView(this.webView, this.webViewClient, this.webChromeClient);
        
        // Restores the web view's saved history when the activity is recreated.
        if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null && bundle.getString("url") != null) {
			this.initialUrl = bundle.getString("url");
			logger.debug("Initial URL: " + this.initialUrl);
		}

		nfcConfig = NfcConfigManager.getNfcJsonConfig(getApplicationContext());

		if (nfcConfig == null) {
			logger.error("Unable Parse NFC Config");
			logger.error("Init NFC Failed");
		}

		// Execution continues after returnToLoading, so a subclass's onCreate still runs its own
		// setup once this returns.
		if (nfcConfig == null || this.initialUrl == null || this.initialUrl.length() <= 0) {
			logger.debug("nfcConfig or initial_url is null");
			this.returnToLoading();
		}
	}

	@Override
	public void handleNewIntent(Intent intent) {
		// Marks the switch before starting the intent, so isActivityActive reports true until this
		// activity resumes.
		activitySwitched = true;
		startActivity(intent);
	}

}
