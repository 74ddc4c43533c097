/*
 * A WebView that applies one fixed set of settings from both constructors, so each instance starts
 * with no cached content or history.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView with preset zoom and viewport settings.
 * 
 */
public class CustomWebView extends WebView {
	private final Context context;

	public CustomWebView(Context context) {
		super(context);

		this.context = context;
		initSettings();
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initSettings();
	}

	/**
	 * Applies the settings and clears cached content and history.
	 */
	public void initSettings() {
		clearView();
		WebSettings webSettings = getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		// Wide viewport with overview mode lays each page out at its own viewport width and starts
		// it zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		setWebViewClient(new CustomWebViewClient(this));
		clearCache(true);
		clearHistory();
	}
}
