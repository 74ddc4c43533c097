/*
 * Hosts a WebView that loads a URL taken from the intent extras and shows the extras' short name
 * in the title bar. onCreate sets up the application, builds request headers, attaches the view
 * and chrome clients, restores any saved WebView state, and only then loads the URL. The URL is
 * loaded only when the WebView history is empty, so a restored page is not replaced. Back steps
 * through the web history before falling through to a dialog, and onDestroy releases both clients
 * before destroying the WebView.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

import java.util.Map;

public class HybridWebActivity extends HSBCActivity {
	private static final org.slf4j.Logger LOG = new ClassLogger(HybridWebActivity.class);
	WebView webView;
	private BaseWebViewClient2 webViewClient;
	private BaseWebChromeClient webChromeClient;
	private Map<String, String> headers;
	public static final String URL_EXTRA = "url";
	public static final String SHORT_NAME_EXTRA = "shortName";
	
	/**
	 * Reads the URL and short-name extras, puts the short name in the title bar and loads the
	 * normalized URL with the headers built in onCreate. It depends on webView and headers already
	 * being set, which is why onCreate calls it last.
	 */
	private void loadUrlFromIntent()
	{
		final Bundle extra = getIntent().getExtras();
		 
		if (extra != null)
		{
			String url = extra.getString(URL_EXTRA);
			
			if (url != null)
			{
				String shortName = extra.getString(SHORT_NAME_EXTRA);
				
				TextView title = (TextView)findViewById(R.id.title_bar_location_selector_text);
				title.setText(shortName);
				String formattedUrl = UrlUtils.normalize(url);
				// After restoreState in onCreate the back/forward list is not empty, so the load
				// is skipped and the user stays on the restored page instead of going back to the
				// start URL.
				if (webView.copyBackForwardList().getSize() == 0)
				{
					webView.loadUrl(formattedUrl, headers);
				}
				// Returning here means the debug log below runs only when the extras or the URL
				// extra are null.
				return;
			}
		}
		
		// The parameter is invalid
		LOG.debug("Parameter is invalid!");
	}
	
	/**
	 * Both clients are attached before the inherited setupWebView runs on the same view.
	 */
	private void configureWebView(WebView wv, WebViewClient webViewClient, WebChromeClient webChromeClient)
	{
		wv.setWebChromeClient(webChromeClient);
		wv.setWebViewClient(webViewClient);
		setupWebView(wv);
	}

	/**
	 * The group is clickable only when the entity map has more than one entry. A null or
	 * single-entry map hides the button with INVISIBLE, which keeps its space in the layout.
	 */
	private void setupLocationSelector() {
		View group = findViewById(R.id.title_bar_location_selector_group);
		if(app.getEntityMap() != null && app.getEntityMap().size() > 1){
			group.setOnClickListener(new HybridCountrySelectorClickListener(this));
		}else{
			group.findViewById(R.id.title_bar_location_selector_button).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * One retryListener handles both the positive button and the dismiss event, so a retry action
	 * is tied to any dismissal as well as to the button. Touching outside the dialog does not
	 * dismiss it.
	 */
	private Dialog createDontKeepActivitiesDialog()
	{
		ReloadOnDismissListener retryListener = new ReloadOnDismissListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(networkErrorTitle)
		.setPositiveButton(retryText, retryListener);
		builder.setNegativeButton(cancelText, new DismissDialogClickListener(this));
		
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(retryListener);
		
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Back goes through the web history first; dialog 7 appears only when there is no page to
		// go back to, and onCreateDialog hands that id to the base class.
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			showDialog(7);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application is fetched and initialized before super.onCreate, so the app field is
		// set during the base class's creation.
		app = (HSBCMain) getApplication();
		app.ensureInitialized();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hybrid_web_container);
		headers = new HeaderBuilder().build(this);
		this.webView = (WebView)findViewById(R.id.webview);
		// A color value of 0 is fully transparent, so the layout behind the WebView shows through.
		webView.setBackgroundColor(0);
		setupLocationSelector();

		webViewClient = new BaseWebViewClient2(this, 0, 1, 3);
		webChromeClient = new BaseWebChromeClient(this, 0);
		this.configureWebView(webView, webViewClient, webChromeClient);
		
		// Restoring before loadUrlFromIntent fills the history, and the history-size check then
		// skips the initial load.
		if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}

		loadUrlFromIntent();
	}
	
	@Override
	protected Dialog onCreateDialog(int type)
	{
		Dialog dialog;

		// Only id 1 is built here; every other id is handled by the base class.
		switch(type)
		{
			case 1:
			{
				dialog = createDontKeepActivitiesDialog();
				break;
			}
			default:
			{
				dialog = super.onCreateDialog(type);
			}
		}
		
		return dialog;
	}
	
	@Override
	protected void onDestroy()
	{
		// The clients are released before the WebView is freed and destroyed, and super.onDestroy
		// runs last. Each step is skipped when its field was never assigned.
		if (this.webViewClient != null)
		{
			this.webViewClient.release();
		}
		if (this.webChromeClient != null)
		{
			this.webChromeClient.release();
		}
		if (this.webView != null)
		{
			this.webView.freeMemory();
			this.webView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog l)
	{
		super.onPrepareDialog(id, l);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the WebView history into the same bundle that onCreate passes to restoreState.
		webView.saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
