/*
 * Shows the forced terms-and-conditions page in a WebView and lets the user go back, or cancel to
 * the country selector when more than one country exists. onCreate reads the first
 * force-acceptance entry of the regional config, sets the title and cancel label for the saved
 * locale, wires the WebView with its clients and a JavaScript bridge, then either loads the
 * normalized terms URL with built headers or, when offline, swaps in the EULA layout and shows
 * dialog 5. The version fields are static, so their values outlive this instance. onDestroy
 * releases both clients and the WebView.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.ForceAcceptanceJson;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AcceptanceActivity extends HSBCActivity {

	
	WebView termsWebView;

	static final Logger logger = new ClassLogger(AcceptanceActivity.class);
	/**
	 * Saved locale code, used as the key into every localized label map, e.g.
	 * labels.get(0).get(language2).
	 */
	private String language2;
  
	static String appVersion;

	static String forceAcceptanceVersion;
	public static final String ACCEPT_VERSION_KEY = "accept_version";
	public static final String ACCEPT_APP_VERSION_KEY = "accept_app_version";
	private BaseWebViewClient2 webViewClient;
	private BaseWebChromeClient webChromeClient;
	private Map<String, String> loadHeaders;
	Hook jsHook;
	boolean accepting = false;

	private ImageView loadingBackground;
	/**
	 * Reassigned by createSimpleDialog; a Hook built earlier in setupWebView was constructed with
	 * the previous value.
	 */
	private Handler handler = new Handler();

	private void setupWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {

		// Base setup runs first, then the clients are attached, and the Hook object is exposed to
		// page scripts under the name "hook".
		setupWebView(webView);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);

		jsHook = new Hook(this, handler);
		webView.addJavascriptInterface(jsHook, "hook");
	}

	private void setupCancelButton(ArrayList<HashMap<String, String>> labels) {
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		// Only the first label map is used; with labels null the button keeps the text from its
		// layout.
		if (labels != null && labels.get(0) != null) {
			HashMap<String, String> cancelLabel = labels.get(0);
			cancelButton.setText(cancelLabel.get(language2));
		}

		if (app.getCountries() != null && app.getCountries().size() > 1) {// cancel button exists with
													// more than 1 country
			cancelButton.setOnClickListener(new AcceptButtonListener(this));
		} else {
			// no more than 1 country then hide cancel button
			cancelButton.setVisibility(View.GONE);
		}
	}

	final void cancelAndClose() {
		try {

			// Returns RESULT_OK with this marker URI as intent data to whichever activity started
			// this one for a result.
			Uri data = Uri.parse("open_country_selector");
			setResult(RESULT_OK, new Intent(null, data));

			playTopBottomTransition();
			finish();
			playTopBottomTransition();
		} catch (Exception e) {
			logger.error("click cancel button error!", e);
		}
	}

	private void initTermsClients() {
		webViewClient = new AcceptanceWebViewClient(this, this, 0, 1, 3);
		webChromeClient = new BaseWebChromeClient(this);
		setupWebView(termsWebView, webViewClient, webChromeClient);

	}

	/**
	 * there are network issue when loading terms and condition
	 */
	protected void createErrorDialog() {

		// Slides the loading layout out and the EULA layout in, then sets the final visibility,
		// which the animations themselves do not change.
		RelativeLayout layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
		RelativeLayout layoutEula = (RelativeLayout) findViewById(R.id.layout_eula);
		layoutLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_bottomtop));
		layoutEula.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_bottomtop));
		layoutLoading.setVisibility(View.INVISIBLE);
		layoutEula.setVisibility(View.VISIBLE);

	}

	public void createSimpleDialog() {
		handler = new AcceptanceHandler(this);
		
	}

	@Override
	public void onBackPressed() {
		// Back steps through the terms page history first; only when there is none left is dialog
		// 7 shown.
		if (termsWebView != null && termsWebView.canGoBack()) {
			termsWebView.goBack();
		} else {
			showDialog(7);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateOrientation(false);
		setContentView(R.layout.t_and_c);

		loadingBackground = (ImageView) findViewById(R.id.loading_bg);
		ActivityTracker.loadBackground(loadingBackground, this);
		try {

			accepting = false;
			loadHeaders = new HeaderBuilder().build(this);
			language2 = EntityLoader.getSavedLocale(this);

			// Only the first force-acceptance entry is used; the whole block sits in a try, so a
			// failure is logged and the page view below is still recorded.
			ForceAcceptanceJson forcejJsonForce = app.getRegionalConfig().getForceAcceptance().get(0);
			setupCancelButton(forcejJsonForce.getDeclineLabel());

			// 1. lable
			String page_title = null;
			if (forcejJsonForce.getLabel() != null) {
				// Without a configured label the title stays null, which leaves the TextView
				// blank.
				page_title = forcejJsonForce.getLabel().get(0).get(language2);
			}
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(page_title);

			// 2. weburl
			String weburl = forcejJsonForce.getWeburl().get(0).get(language2);

			forceAcceptanceVersion = forcejJsonForce.getForceAcceptanceVersion();
			AcceptanceActivity.appVersion = EntityLoader.getAppVersionName(this);

			termsWebView = (WebView) findViewById(R.id.terms_webview);

			initTermsClients();
			termsWebView.setVisibility(View.INVISIBLE);

			// The early return leaves the method entirely, so the recordPageView call at the end
			// is skipped when offline.
			if (!EntityLoader.isNetworkAvailable(this)) {
				createErrorDialog();
				showDialog(5);
				return;
			} else {
				String asFullUrl = UrlUtils.normalize(weburl);
				// prepare gets the same normalized URL that loadUrl uses, plus a cache key derived
				// from it, before loading starts.
				BaseWebViewClient2.prepare(asFullUrl, CacheKeys.keyFor(asFullUrl, this), this);

				termsWebView.loadUrl(asFullUrl, loadHeaders);
				ActivityTracker.track(this);
			}
		} catch (Exception e) {
			logger.error("create TC acceptance error", e);
		}
		UrlUtils.recordPageView(this, getString(R.string.tnc_path), getString(R.string.tnc_title), null);

	}

	@Override
	protected void onDestroy() {
		// Clients are released before the WebView is destroyed; the background image is freed only
		// after super.onDestroy.
		if (webViewClient != null) {
			webViewClient.release();
		}
		if (webChromeClient != null) {
			webChromeClient.release();
		}
		if (termsWebView != null) {
			termsWebView.freeMemory();
			termsWebView.destroy();
		}
		super.onDestroy();
		DensityUtil.releaseImage(loadingBackground);
	}

}
