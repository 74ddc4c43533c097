/*
 * Shows the end-user agreement in a WebView and chooses which version and page to load. onCreate
 * picks the agreement entry for the saved or device locale and compares the accepted version
 * stored in shared preferences with the latest one. It then loads either the main agreement page
 * or a notice page through EulaWebViewClient. The fields acceptedLocale, eulaUrl, previousVersion
 * and previousDate record that choice. Loss of network or any exception during setup opens dialog
 * 5 and hides the spinner, and onDestroy releases the web clients and the WebView.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.data.BranchRecord;
import com.melviza.hsbcpersonalbanking.data.EntityDetail;
import com.melviza.hsbcpersonalbanking.data.EntityIndex;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.ConfirmOpenBrowserHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.NoOpHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.OpenInAppHook;
import org.slf4j.Logger;

public class EulaActivity extends HSBCActivity {
	static final Logger logger = new ClassLogger(EulaActivity.class);
	String eulaUrl = "";
	String acceptedLocale = "", previousVersion = "", previousDate = "";
	WebView termsWebView;
	String appVersion;
	private BaseWebViewClient2 downloader;
	private BaseWebChromeClient tracker;
	private ImageView loadingBackground;
	private Map<String, String> headers;
	boolean flag = false;
	
	private String configId;
	
	/**
	 * maps each web action name to the hook (an implementation of BaseHook)
	 * that handles it.
	 */
	static final Map<String, BaseHook> webActions = new HashMap<String, BaseHook>();
	
	static {
		webActions.put("OpenInApp", new OpenInAppHook());
		webActions.put("OpenInBrowser", new ConfirmOpenBrowserHook());
		webActions.put("ConfirmAcceptance", new NoOpHook());
	}
	
	private void setupWebView(WebView webView, WebViewClient client, WebChromeClient chromeClient)
	{
		setupWebView(webView);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(client);
	}
	
	/**
	 * Returns true only when the index checksum string parses as "true" (Boolean.valueOf ignores
	 * case; any other text gives false) and the current app version name is non-null and differs
	 * from the stored "eula_appVersion". For example, stored "2.0" with current "2.1" gives true,
	 * and a missing stored value also gives true.
	 */
	private boolean hasVersionChanged(EntityIndex entityIndex)
	{
		boolean isChangeVersion = false;
		SharedPreferences pres = this.getSharedPreferences(
				"HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
		
		if(Boolean.valueOf(entityIndex.getChecksum()))
		{
			String eulaVersion = pres.getString(
					"eula_appVersion", null);
			String nowversion = EntityLoader.getAppVersionName(this);
			if(nowversion!=null && !nowversion.equals(eulaVersion))
				isChangeVersion = true;
		}
		return isChangeVersion;
	}
	
	/**
	 * Only hides the loading spinner; callers open the dialog themselves.
	 */
	final void createNotSupportedDialog()
	{
		findViewById(R.id.splashloadingSpinner).setVisibility(View.INVISIBLE);
	}
	
	private void initWebView()
	{
		this.downloader = new EulaWebViewClient(this, this, 0, 1, 3);
		this.tracker = new BaseWebChromeClient( this);
		setupWebView(this.termsWebView, this.downloader, this.tracker);
	}
	
    /**
     * Slides the loading layout out and the agreement layout in. Visibility is set right after the
     * animations start, so the final state does not wait for them to end.
     */
    protected void createErrorDialog()
	{
		RelativeLayout layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);
		RelativeLayout layout_eula = (RelativeLayout) findViewById(R.id.layout_eula);
		Animation animation_out_loading = AnimationUtils.loadAnimation(this,R.anim.out_bottomtop);
		layout_loading.startAnimation(animation_out_loading);
		Animation animation_in_eula = AnimationUtils.loadAnimation(this,R.anim.in_bottomtop);
		layout_eula.startAnimation(animation_in_eula);
		layout_loading.setVisibility(View.INVISIBLE);
		layout_eula.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		
		// Back first steps through the WebView's history, and opens dialog 7 only when there is no
		// earlier page.
		if (termsWebView != null && termsWebView.canGoBack())
		{
			termsWebView.goBack();
		}else
		{
			showDialog(7);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.updateOrientation(false);
		setContentView(R.layout.t_and_c);
		this.loadingBackground = (ImageView) findViewById(R.id.loading_bg);
		ActivityTracker.loadBackground(this.loadingBackground, this);
		
        try {
            this.flag = false;
            this.headers = new HeaderBuilder().build(this);
			UrlUtils.recordPageView(this, this.getString(R.string.eula_path), this.getString(R.string.eula_title), null);
			// The locale name falls back from the full locale string (such as "en_US") to the
			// language alone, then to "en".
			Locale locale = LaunchActivity.DEFAULT_LOCALE;
			EntityIndex entityIndex = app.getLocaleConfig().getFilter();
			HashMap<String, EntityDetail> entityDetailMap = entityIndex.getEntities();
			String localName = "en";
			if (entityDetailMap.containsKey(locale.toString()))
				localName = locale.toString();
			else if (entityDetailMap.containsKey(locale.getLanguage()))
				localName = locale.getLanguage();
			
			SharedPreferences pres = this.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
			String savedEulaVersion = pres.getString("eula_version", null);
			String savedEulaLocale = pres.getString("eula_accepted_locale", null);
			final String savedEulaReadUrl = pres.getString("eula_accepted_read_url", null);
			
			EntityDetail entityDetail = null;
			// A saved accepted locale wins while the index still has an entry for it; otherwise
			// the device-derived name is used.
			if (savedEulaLocale == null)
				entityDetail = entityIndex.getEntities().get(localName);
			else
			{
				entityDetail = entityIndex.getEntities().get(savedEulaLocale);
				if (entityDetail == null)
					entityDetail = entityIndex.getEntities().get(localName);
			}

			this.configId = entityIndex.getVersion();
			appVersion = EntityLoader.getAppVersionName(this);
            final Button button = (Button)findViewById(R.id.cancel_button);
            button.setVisibility(View.GONE);
			Map<String, BranchRecord> detailBranches = entityDetail.getItems();
			this.termsWebView = (WebView) this.findViewById(R.id.terms_webview);
			
			// No saved version means the agreement was never accepted, so the entry's own url and
			// title are used, with eulaUrl set to the index version.
			if (savedEulaVersion == null)
			{
				logger.debug("--> if (savedEulaVersion == null)");
				String url = entityDetail.getUrl();
				String titleStr = entityDetail.getTitle();
				eulaUrl = entityIndex.getVersion();
				
				// Without a direct url, the entry's value names the latest branch, whose main url
				// and title are used, and eulaUrl becomes that version.
				if (url == null)
				{
					logger.debug("--> if (url == null)");
					String latestVersion = entityDetail.getValue();
					eulaUrl = latestVersion;
					url = detailBranches.get(latestVersion).getUrls().getMainUrl();
					titleStr = detailBranches.get(latestVersion).getTitle(); 
				}
				TextView title = (TextView) this.findViewById(R.id.title);
				title.setText(titleStr);
				this.initWebView();
				this.termsWebView.setVisibility(View.INVISIBLE);

				// Without a network the page is never requested; dialog 5 opens and the spinner is
				// hidden.
				if (!EntityLoader.isNetworkAvailable(this))
				{
					this.showDialog(5);
					createNotSupportedDialog();
				}
				else
				{
					acceptedLocale = localName;
					url = UrlUtils.normalize(url);
					// The normalized url is prepared with its cache key before loadUrl sends it
					// with the headers built at the start of onCreate.
					BaseWebViewClient2.prepare(url, CacheKeys.keyFor(url, this), this);
					this.termsWebView.loadUrl(url, this.headers);
				}
			}
			else
			{
				acceptedLocale = savedEulaLocale;
				
				final String latestVersion = entityDetail.getValue();
				final String nowEulaDate = detailBranches.get(latestVersion).getDate();
				// The pattern uses hh, the 12-hour field, plus z for the zone; a date that fails
				// to parse throws into the catch block below.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ssz");
				Date nowDate = sdf.parse(nowEulaDate);
				
				final Date date = EntityLoader.getDeviceTime();
				
				String url = "";
				
				// The main page of the latest version loads when that version is already accepted,
				// when forceLatest is "true", or when the app version changed since acceptance.
				if(latestVersion.equals(savedEulaVersion) || Boolean.valueOf(entityIndex.getForceLatest()) || hasVersionChanged(entityIndex))
				{
					url = detailBranches.get(latestVersion).getUrls().getMainUrl();
					eulaUrl = latestVersion;
					
				}
				else if(EntityLoader.isBefore(nowDate,date))
				{
					// When isBefore reports the latest version's date before the device time, the
					// notice period is over, so the main page loads and the pending previous
					// values are cleared.
					logger.info( "=========NoticePeriodExpired");
					url = detailBranches.get(latestVersion).getUrls().getMainUrl();
					eulaUrl = latestVersion;
					previousVersion = "";
					previousDate = "";
				}
				else
				{
					// Otherwise the latest version's notice page is shown while eulaUrl keeps the
					// accepted version. For example, accepted "3" with latest "4" gives eulaUrl
					// "3", previousVersion "4", and previousDate set to version 4's date.
					url = detailBranches.get(latestVersion).getUrls().getNoticeUrl();
					eulaUrl = savedEulaVersion;
					previousVersion = latestVersion;
					previousDate = nowEulaDate;
				}
				
				TextView title = (TextView) this.findViewById(R.id.title);
				title.setText(detailBranches.get(latestVersion).getTitle());
				
				this.initWebView();
				this.termsWebView.setVisibility(View.INVISIBLE);
				
				if (!EntityLoader.isNetworkAvailable(this))
				{
					this.showDialog(5);
					createNotSupportedDialog();
				}
				else
				{
					url = UrlUtils.normalize(url);
					BaseWebViewClient2.prepare(url, CacheKeys.keyFor(url, this), this);
					this.termsWebView.loadUrl(url, this.headers);
				}
			}
		} catch (Exception e ) {
			// Any failure above, such as a missing entity entry or branch or an unparsable date,
			// ends in the same dialog and spinner state as a loss of network.
			logger.error("create EULA acceptance error", e);
			this.showDialog(5);
			createNotSupportedDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// The web clients are released and the WebView destroyed before the superclass teardown;
		// the background image is released last.
		if (this.downloader != null)
			this.downloader.release();
		if (this.tracker != null)
			this.tracker.release();
		if (this.termsWebView != null) {
			this.termsWebView.freeMemory();
			this.termsWebView.destroy();
		}
		super.onDestroy();
		DensityUtil.releaseImage(loadingBackground);
	}
}
