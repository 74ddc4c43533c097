/*
 * Shows the url from the launching intent in an embedded WebView under a header bar, choosing the
 * layout and the header background from the orientation and the intent extras. onCreate sets the
 * orientation and layout, finds the header bar and the application object, and creates the handler
 * before the ActivityHook that takes it. It then wires the web clients, exposes the hook to page
 * scripts, restores history, clears the title and processes the extras. Back walks the web history
 * and then closes through closePage. onDestroy releases the clients and the WebView, and stops the
 * keep-alive hook if it is enabled.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.hook.ActivityHook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;
import com.melviza.hsbcpersonalbanking.util.webview.InAppWebViewClient;

import java.io.File;
import java.util.Map;

public class OpenInAppActivity extends HSBCActivity {

	WebView webView;

	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_THREE = 3;
	public static final String URL_EXTRA = "url";
	private static final org.slf4j.Logger LOG = new ClassLogger(
			OpenInAppActivity.class);

	private Map<String, String> headers;
	/**
	 * Holds the application object; processExtras reads the custom header image path from it.
	 */
	private HSBCMain hsbcMain;
	/**
	 * Found once the layout is set, and used by setTitleText and processExtras for the title and
	 * the background.
	 */
	private View headerBar;
	private BaseWebViewClient webViewClient;
	private BaseWebChromeClient webChromeClient;

	private Handler handler;
	public ActivityHook hook;

	private void configureWebView(WebView webView,
			WebViewClient webViewClient, WebChromeClient webChromeClient) {
		setupWebView(webView);

		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		// Exposes the ActivityHook to page JavaScript as window.hook, so it must exist before this
		// call.
		webView.addJavascriptInterface(hook, "hook");
	}

	private void processExtras() {
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			String url = bundle.getString(URL_EXTRA);
			// With no url, the load is skipped and logged, but the header styling below still
			// runs.
			if (url != null) {
				bundle.getString("shortName");
				url = UrlUtils.normalize(url);
				webView.loadUrl(url, headers);
			} else {
				LOG.debug("OpenInApp url Parameter is invalid!");
			}
			// getBoolean returns false for a missing extra, so without the flag the header gets
			// the black background.
			boolean needCustomStyle = bundle.getBoolean("needCustomStyle");
			if (!needCustomStyle) {
				headerBar.setBackgroundResource(R.drawable.header_bar_bg_black);
			} else {
				String entityId = hsbcMain.getAppHeaderPath();
				// With an empty header path the header keeps the layout's own background.
				if (!StringUtils.isEmpty(entityId)) {
					// Only the path part of the Uri is used as a file name, so the stored value is
					// expected to be a file Uri or a plain path.
					String localFullPathFileName = Uri.parse(entityId).getPath();
					File file = new File(localFullPathFileName);
					// A missing file falls back to the black background instead of decoding
					// nothing.
					if (file.exists()) {
						Bitmap headerBarBmp = BitmapFactory.decodeFile(localFullPathFileName);
						BitmapDrawable headerBarBmpDrawable = new BitmapDrawable(headerBarBmp);
						headerBar.setBackgroundDrawable(headerBarBmpDrawable);
					} else {
						headerBar.setBackgroundResource(R.drawable.header_bar_bg_black);
					}
				}
			}
		}
	}

	public void setupContentView() {
		// Landscape mode uses its own container layout; every findViewById call in this class
		// depends on the layout chosen here.
		this.setContentView(isLandscapeMode() ? R.layout.open_in_app_container_new
				: R.layout.open_in_app_container);
	}

	public void setTitleText(String title) {
		TextView titleTextView = (TextView) headerBar
				.findViewById(R.id.title);
		titleTextView.setText(title);
		// The header is adjusted after the text changes, with the title and back button ids passed
		// to DensityUtil.
		DensityUtil.adjustHeaderBar(this, headerBar, Integer.valueOf(R.id.title),
				Integer.valueOf(R.id.backbutton), null);
	}

	public void initHandler() {
		handler = new InAppHandler(this);
	}

	public void closePage() {
		finish();
		this.playLeftRightTransition();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			closePage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyOrientation();
		// The layout must be set before header_bar and the WebView are looked up.
		setupContentView();
		headerBar = findViewById(R.id.header_bar);
		hsbcMain = (HSBCMain) getApplication();
		this.playRightLeftTransition();
		
		initHandler();

		// Built after initHandler because it takes the handler.
		hook = new ActivityHook(this, handler);

		headers = new HeaderBuilder().build(this);

		webView = (WebView) this.findViewById(R.id.webview);

		webView.setBackgroundColor(Color.BLACK);

		webViewClient = new InAppWebViewClient(
				this, MODE_ZERO, MODE_ONE, MODE_THREE);
		webChromeClient = new BaseWebChromeClient(
				this, MODE_ZERO);
		configureWebView(webView, webViewClient, webChromeClient);

		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}

		// Needs headerBar, which is set above; the title starts empty before the extras load the
		// page.
		setTitleText("");
		this.processExtras();
		Button backButton = (Button) findViewById(R.id.backbutton);
		// In landscape the back button keeps the text given by its layout.
		if (!isLandscapeMode()) {
			backButton.setText(backText);
		}
		backButton.setOnClickListener(new InAppBackClickListener(this));
	}

	@Override
	protected void onDestroy() {

		if (webViewClient != null) {
			webViewClient.release();
		}

		if (webChromeClient != null) {
			webChromeClient.release();
		}

		// Free webView memory before destroy
		if (webView != null) {
			webView.freeMemory();
			webView.destroy();
		}

		// The cast requires the factory to return a KeepAliveHook for this key; keep-alive is
		// disabled and stopped only when it is enabled.
		KeepAliveHook keepAlivehook = (KeepAliveHook) HookApiFactory
				.getHook("ShouldKeepAliveWithPeriod");
		if (keepAlivehook.isKeepAliveEnabled()) {
			keepAlivehook.setKeepAliveEnabled(false);
			keepAlivehook.stopKeepAlive();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the web history for restoreState in a later onCreate.
		webView.saveState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		// onStart and onStop only delegate to the base class.
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
