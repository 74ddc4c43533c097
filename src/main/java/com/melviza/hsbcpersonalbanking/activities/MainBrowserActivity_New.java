/*
 * Runs the post-logon browser screen. Two WebViews sit in a ViewFlipper and take turns as
 * activeWebView, with a banner WebView or image in the side menu and a hidden top WebView used
 * while a server-side language change loads. Most control passes through the Handler built in
 * initHandler: hooks, timers and bridges post message codes, and handleMessage runs the matching
 * method on the UI thread (1 shows progress, 5 marks logon ready and builds the menu, 21 reveals
 * the browser). Navigation in the two main views goes through handleUrlLoad, which sends the
 * custom hook scheme to HookApiFactory hooks, sends tel and mailto links to launchers, opens
 * untrusted URLs outside the app and reloads all others with the extra headers. createSimpleDialog
 * has to run initHandler before the hooks are built and before loadUrlWithHook posts message 1. It
 * also computes basePath before the menu config resolves image paths against it.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.slf4j.Logger;

import com.brivarex.webtrends.json.Webtrend;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.LanguageListAdapter;
import com.melviza.hsbcpersonalbanking.adapter.MenuExpandableAdapter;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.task.BannerImageTask;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.hook.ProxyType;
import com.melviza.hsbcpersonalbanking.json.ImageBanner;
import com.melviza.hsbcpersonalbanking.json.ImageBannerWebtrend;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.MenuConfig;
import com.melviza.hsbcpersonalbanking.json.NewMessageNotifyJson;
import com.melviza.hsbcpersonalbanking.json.PostLogonMenuItem;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.menu.PostProcessManager;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateServiceReceiver;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.CookieCleaner;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.OrientationHelper;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;
import com.melviza.hsbcpersonalbanking.util.UrlChecker;
import com.melviza.hsbcpersonalbanking.util.hookaction.ActivityResultListener;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.MailtoHandler;
import com.melviza.hsbcpersonalbanking.util.hook.MenuStateHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BackNavigationHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBrowserActivity_New extends HSBCActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener, ActivityCallback {

	/**
	 * Assigned in onCreate only after createSimpleDialog finishes, so it points at the most
	 * recently created activity; isLogonReady reads logonReady through it.
	 */
	private static MainBrowserActivity_New instance;

	/**
	 * Returns false when no activity has been created yet, or when onCreate returned early before
	 * the assignment.
	 */
	public static boolean isLogonReady() {
		return instance != null ? instance.logonReady : false;
	}

	/**
	 * Runs on the Timer's own thread, so it posts message 21 rather than touching views; the
	 * handler then calls showMainBrowser on the UI thread.
	 */
	class MyTimeTask_New extends TimerTask {

		@Override
		public void run() {	
			handler.sendEmptyMessage(21);
		}
	}
	
	/**
	 * webView1 and webView2 are flipper children 0 and 1; switchWebView changes which one
	 * activeWebView points at, and most loads and callback scripts target activeWebView.
	 */
	WebView webView1;
	WebView webView2;
	WebView activeWebView;
	/**
	 * Created only by initTopWebView during a server language change and released again in
	 * onLanguageReloaded and onDestroy.
	 */
	private WebView topWebView;
	WebView bannerWebView;
	
	/**
	 * The first three flipper children, captured once in initFlipper.
	 */
	private View flipperChild0;
	private View flipperChild1;
	private View flipperChild2;
	/**
	 * menuMask is the same view as the webview mask that setOrientation shows or hides, so tapping
	 * the content while the menu is open calls toggleMenu.
	 */
	private View menuMask;
	private View languageMask;

	private View languagePanel;
	ViewFlipper detailsFlipper;
	private ImageView logoImage;
	private ImageView arrowImage;
	private ExpandableListView expandableMenuList;
	ImageView bannerImage;
	private RelativeLayout bannerLayout;
	private View bannerView;
	static final Logger logger = new ClassLogger(MainBrowserActivity_New.class);
	Bundle savedBundle;
	private PopupWindow emailPopup;
	private ImageView webViewImage;
	/**
	 * Built once per createSimpleDialog and sent with every loadUrlWithHook, loadSecondaryUrl,
	 * loadBannerUrl and top web view load.
	 */
	private Map<String, String> extraHeaders;
	MenuExpandableAdapter menuAdapter;
	/**
	 * Flat list of menu rows. Each map has img, desc, link and tag (1 for a section header, 0 for
	 * a function) plus optional funcId, lock and onboarding keys; the adapter's groups are ranges
	 * of indexes into this list.
	 */
	ArrayList<HashMap<String, Object>> menuItems;
	/**
	 * The main hook is exposed to script as "hook" in the main, second and top web views;
	 * bannerHook serves the banner web view. Both post to the same handler.
	 */
	Hook hook;
	private Hook bannerHook;
	/**
	 * Maps section and function ids from the menu config to their items; loaded once in initMenu
	 * and then reused.
	 */
	private HashMap<String, PostLogonMenuItem> postLogonItems;
	/**
	 * Current locale code; createSimpleDialog falls back to "en" when the saved value is blank,
	 * and switchLanguage replaces it only after changeLocale succeeds.
	 */
	String languageCode;
	private LinkedHashMap<String, LocaleSettings> localisedMap;
	private JSONObject menuConfigJson;
	private String moduleId;
	String basePath;
	private BaseWebViewClient2 mainClient;
	private BaseWebViewClient2 secondClient;
	private BaseWebViewClient2 bannerClient;
	Handler handler;
	Timer webViewTimer;
	private BaseWebChromeClient mainChromeClient;
	private BaseWebChromeClient secondChromeClient;
	private BaseWebChromeClient bannerChromeClient;
	private BaseWebChromeClient topChromeClient;
	private BaseWebViewClient2 topWebViewClient;
	private GestureDetector gestureDetector;
	private View touchedView;
	private View globalMask;
	OrientationHelper sessionMonitor;

	/**
	 * Records which animation pair is installed on the flipper, so setFlipperLeftAnimation and
	 * setFlipperRightAnimation reload animations only when the direction changes; being static, it
	 * is shared across instances.
	 */
	private static boolean animateForward = true;

	private LocalisedString localisedString2 = null;
	private boolean menuOpen = false;
	boolean mainShown = false;
	boolean logonFunc=false;
	/**
	 * Set true by message 5 and cleared by logoff and closeMenuAnimated. It gates touch gestures,
	 * pending headers, sendPendingEvent and the landscape rule in toggleMenu.
	 */
	boolean logonReady=false;
	/**
	 * True only when the module's menu config has a "menuItems" key; most menu methods return at
	 * once otherwise.
	 */
	private boolean menuEnabled=false;
	boolean reloadBanner=true;
	private String startUrl = null;
	private double menuRatio = .75;	
	/**
	 * Reveal delay in milliseconds. When it is 0 the browser is revealed at once and
	 * showMainBrowser leaves the progress dialog alone.
	 */
	private long webViewTimeout = 0;
	//0: close, 1: open
	private int menuState = 0;
	private static final int modeNone=0;
	LanguageListAdapter languageAdapter=null;
	private Timer notifyTimer;
	/**
	 * handleUpdateLogonInfo stores footer text under this key in savedBundle; updateMenuData with
	 * needUpdateBanner false shows it once and removes it.
	 */
	private static final String updatedLogonInfoKey="updatedLogonInfo"; //used for logon function API to update Logon information.
    private TimerTask webViewTimerTask = null;
	/**
	 * Volatile because setPendingHeader writes it under a lock while the handler and onTouch read
	 * it without one.
	 */
	volatile boolean headerPending = false;
	boolean visible = true;
	int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Each flag turns false when its web view last finished on /WebViewStub.html; switchWebView
	 * then shows the global mask over that view.
	 */
	private boolean reloadFlagMain = true;
	private boolean reloadFlagSecond = true;
	/**
	 * The screen width divided by this gives the left-edge zone where a swipe opens the menu;
	 * onFling caps the zone at 60 pixels.
	 */
	private int menuDivisor = 10;
	boolean serverLanguageLoading = false;
	public static final int REQUEST_CODE_ONE = 1;
	private String bannerDescription = null;
	
	/**
	 * Closes the menu in any orientation before logging off, whereas logoff's own hideMenuIfOpen
	 * acts only in portrait.
	 */
	private View.OnClickListener logoffClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(menuOpen) {
				toggleMenu();
			}
			logoff();
		}
	};
	/**
	 * The panel opens only when countCurrentRegion reports two or more entries. The mask is shown
	 * first and shares this listener, so tapping outside the panel toggles it closed again.
	 */
	private View.OnClickListener languageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int displayedRegionCount = countCurrentRegion();
			if (displayedRegionCount >= 2){
				languageMask.setVisibility(View.VISIBLE);
				toggleRegionMenu();
				updateRegionChevron();
			}
		}
	};
	/**
	 * Installed on the expandable menu list by initMenu; its body is empty, so item clicks there
	 * do nothing here.
	 */
	private AdapterView.OnItemClickListener languageItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
	/**
	 * Clears the field after dismissing so repeated calls, from the notify timer or onDestroy, do
	 * nothing.
	 */
	final void dismissEmailPopup() {
		if(emailPopup!=null && emailPopup.isShowing()) {
			emailPopup.dismiss();
			emailPopup=null;
		}
	}
	/**
	 *  Confirm dialog
	 *  
	 * @param id position passed to the positive button
	 * @param title dialog title
	 * @param msg dialog message
	 * @param positiveBtnTitle positive button text 
	 * @param negativeBtnTitle negative button text 
	 */

	private void showConfirmDialog(int id, String title,String msg, String positiveBtnTitle,String negativeBtnTitle) {
		// The positive button runs selectLanguage with the given position. Outside-touch
		// cancelling is turned off on the dialog that show returns.
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(positiveBtnTitle, new btnFunctionCall(id))
		.setNegativeButton(negativeBtnTitle, new btnBackCancel())
		.show()
		.setCanceledOnTouchOutside(false);
	}

	private void toggleLanguageCallback(Bundle bundle,String locale,String setCallbackJSString){

		// The result carries status "0000" and the new locale and runs as script in the active web
		// view.
		String js=BaseHook.buildCallbackJs(setCallbackJSString, BaseHook.buildResult("0000", locale));

		logger.info("ToggleLanguage callback js:{}", js);
		activeWebView.loadUrl(js);

	}

	/**
	 * Keeps the list position given at construction so the click can pass it to selectLanguage.
	 */
	final class btnFunctionCall implements DialogInterface.OnClickListener {

		private int id;

		public btnFunctionCall(int id) {
			this.id = id;
		}

		public void onClick(DialogInterface dialog, int which) {
			selectLanguage(id);
		}
	}

	/**
	 * Dialog cancel button
	 */
	final class btnBackCancel implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Existence is tested on the URI's path on local storage, so only images present on disk are
	 * set. An empty string, or a path with no file, hides the view, and a found image doesn't make
	 * a hidden view visible again.
	 */
	public static void loadImageOrHide(ImageView imageView,String uriString){
		if (!StringUtils.isEmpty(uriString)){
			Uri uri=Uri.parse(uriString);

			if (uri!=null){

				if(new File(uri.getPath()).exists()){

					imageView.setImageURI(uri);

				}else{

					imageView.setVisibility(View.GONE);
				}
			}
		}else
			imageView.setVisibility(View.GONE);
	}
	
	public void onResumeHook(){
		
	}
	
	/**
	 * 
	 * anim the flipper
	 * 
	 * @param viewFlipper 
	 * @param flag 7 switch to left animation, 8 switch to right animation 
	 */
	private void animateFlipper(ViewFlipper viewFlipper, int flag) {
		// Flag 7 installs the left pair and 8 the right pair; any other value leaves the flipper's
		// animations unchanged.
		switch(flag){
		case 7:
			setFlipperLeftAnimation(viewFlipper);
			break;
		case 8:
			setFlipperRightAnimation(viewFlipper);
			break;			
		}
		
	}

	private void startWebViewTimer(RegionalConfig reginalConfig) {
		// Does nothing once the browser is shown. The region value is in seconds, so 20 becomes
		// 20000 ms; a missing config or a negative value keeps the 15000 ms default, and 0 posts
		// message 21 at once. Any earlier timer is cancelled first so only one reveal stays
		// pending.
		if (! mainShown) {
			// Start a timer for display webView.
			// using default timer
			long timeout = 15000L;
			if (reginalConfig != null && reginalConfig.getWebViewTimer() >= 0) {
				try {
					// unit of timer is second
					timeout = reginalConfig.getWebViewTimer() * 1000;

				} catch (Exception e) {
					logger.info("Parse webViewTimer in the regionConfig error");
				}
			} else {
				logger.info("webViewTimer is not set in Region file!");
			}
			webViewTimeout = timeout;

			logger.info("webViewTimer = " + webViewTimeout);

			if ( 0L != webViewTimeout ) {
				if(webViewTimer != null) {
					webViewTimer.cancel();
					webViewTimer = null;
				}
				webViewTimer = new Timer();
				webViewTimerTask = new MyTimeTask_New();
				webViewTimer.schedule(webViewTimerTask,
						webViewTimeout);
			} else {
				handler.sendEmptyMessage(21);
			}
		}
	}
	
	/**
	 * Cancels the timer that dismisses the email notify popup and drops it so it isn't cancelled
	 * twice.
	 */
	private void cancelMenuTimer(){
		if(notifyTimer!=null) {
			notifyTimer.cancel();
			notifyTimer=null;
		}
	}
	
	private int countCurrentRegion() {
		// Counts entries in the app's country list whose code equals the current entity id; for
		// example two entries both coded with the current region give 2, which is the minimum for
		// the language panel to open.
		String currentRegion = EntityLoader.getEntityId(this);
		int count = 0;
		List<BranchInfo> regionList = app.getCountries();
		if (regionList != null) {
			for (int i=0; i<regionList.size(); i++) {
				if (currentRegion.equals(regionList.get(i).getCode()))
					count ++;
			}
		}
		return count;
	}
	
	private void toggleRegionMenu() {
	
		// Opening clears the adapter's selection by setting position -1. The chevron isn't changed
		// here, so callers follow with updateRegionChevron.
		if (languagePanel.getVisibility() == View.VISIBLE ) {
			menuState = 0;
			languagePanel.setVisibility(View.INVISIBLE);

		} else {
			menuState = 1;
			languagePanel.setVisibility(View.VISIBLE);
		
			if(languageAdapter!=null) {
				
				languageAdapter.setSelectedPosition(-1);
				languageAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	private void hideRegionMenu(){
		// Checks for null because languagePanel is assigned only in setupLanguageList, which runs
		// only when more than one language order exists.
		if(languagePanel!=null && languagePanel.getVisibility()==View.VISIBLE){
			menuState = 0;
			languagePanel.setVisibility(View.INVISIBLE);
			updateRegionChevron();
		}
	}
	
	final void hideMenus() {
		// Unlike hideRegionMenu there is no null check, so this needs setupLanguageList to have
		// run first.
		languagePanel.setVisibility(View.INVISIBLE);
		languageMask.setVisibility(View.INVISIBLE);
		menuState = 0;
		updateRegionChevron();
	}

	private void updateRegionChevron(){
		// The content description joins the localised toggle label with the expanded or folded
		// label; menuState 1 pairs the up chevron with the expanded text.
		if(menuState == 1) {
			arrowImage.setImageResource(R.drawable.ph_menu_chevron_up);
			findViewById(R.id.menu_country_item).setContentDescription(RegionalConfigUtil.getLabel(this,localisedString2, null, "languageToggle",languageCode)  + ","+RegionalConfigUtil.getLabel(this,localisedString2, null, "expandState",languageCode));
		} else if(menuState == 0){
			arrowImage.setImageResource(R.drawable.ph_menu_chevron_down);
			findViewById(R.id.menu_country_item).setContentDescription(RegionalConfigUtil.getLabel(this,localisedString2, null, "languageToggle",languageCode) + ","+RegionalConfigUtil.getLabel(this,localisedString2, null, "foldState",languageCode));
		}
	}
	
	private void goBackViaHook() {
		
		// Builds a javascript: URL that calls the page's back function from a string resource. If
		// that throws in the page, the catch calls window.hook.sendMsg(10), and code 10 in the
		// handler runs goBack.
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:try {");
		sb.append(getString(R.string.page_back_func));
		sb.append("}catch(e){");
		sb.append("window.").append("hook").append(".sendMsg(").append(10).append(")");
		sb.append("}");
		activeWebView.loadUrl(sb.toString());
		
	}
	
	final void goBack() {
		if (activeWebView == null) {
			finish();
		}
		
		String currentUrl = activeWebView.getUrl();
		if(currentUrl!=null && currentUrl.indexOf("#")!=-1) {
			currentUrl = currentUrl.substring(0, currentUrl.indexOf("#"));
		}
		
		// When there is history and the page isn't the start URL, the start URL is loaded and
		// history cleared, so the next back press finishes the activity; otherwise the activity
		// finishes with a left-to-right transition.
		if(activeWebView.canGoBack()
				&& startUrl!=null && !startUrl.equals(currentUrl)) {
			loadUrlWithHook(activeWebView, startUrl);
			activeWebView.clearHistory();
		} else {
			finish();
			playLeftRightTransition();
		}

	}
	
	private Dialog createLogoffDialog() {		
		
		// Localised button labels fall back to the base activity's okText and cancelText when
		// blank; the title is set only when non-empty.
		String positive=RegionalConfigUtil.getLabel(this,localisedString2, null, "logOffPositiveButton",languageCode);
		String navigate=RegionalConfigUtil.getLabel(this,localisedString2, null, "logOffNegativeButton",languageCode);
		String title=RegionalConfigUtil.getLabel(this,localisedString2, null, "logOffTitle",languageCode);
		
		if(StringUtils.isEmpty(positive)){
			positive= okText;
		}
		
		if(StringUtils.isEmpty(navigate)){
			navigate=cancelText;
		}

		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		// Right-to-left layouts use inflated message and title views so the text can be aligned in
		// that direction; left-to-right uses the plain message.
		if(!app.isRightToLeft()){
			builder.setMessage(logOffMessage);
			
		}else{
			LayoutInflater _li = LayoutInflater.from(this);	
			View _v = _li.inflate(R.layout.logoff_dialog_message, null);
			TextView tv_msg = (TextView) _v.findViewById(R.id.tv_logoff_message);
			tv_msg.setText(logOffMessage);
			builder.setView(_v);
			
			View v = _li.inflate(R.layout.logoff_dialog_title_r, null);
			((TextView) v.findViewById(R.id.tv_logoff_title)).setText(title);
			builder.setCustomTitle(v);
		}
			
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logoff();
				
			}
		})
		.setNegativeButton(navigate, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});

		if(!StringUtils.isEmpty(title)){
			builder.setTitle(title);
		}
			
		Dialog dialog= builder.create();
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
		
	}
	
	
	final void showMainBrowser(){
		
		// Also runs when the browser was shown but later made invisible, so message 21 can reveal
		// it again. The progress dialog is hidden only when a nonzero reveal delay was used.
		if (!mainShown || activeWebView.getVisibility() == View.INVISIBLE){
			activeWebView.setVisibility(View.VISIBLE);
			if ( 0L != webViewTimeout ) {
				hideProgressDialog();
			}
			mainShown = true;
		}
	}
	
	private double getBannerRatio() {
		// Width over height from the first "sizeRatio" entry, for example 640 by 160 gives 4.0.
		// Non-positive sizes, a missing key or a parse error keep the default of 3.
		double xRatio = 3;
		try {
			if (menuConfigJson.has("menuBanner")) {
				JSONObject bannerJson = MenuConfig.getMenuBanner(menuConfigJson);

				if (bannerJson.has("sizeRatio")) {
					JSONArray imageArray = bannerJson.getJSONArray("sizeRatio");
					JSONObject image = imageArray.getJSONObject(0);
	
					double width = image.getLong("width");
					double height = image.getLong("height");
	
					if (height > 0 && width > 0)
						xRatio = width / height;
				}
			}
		} catch (Exception e) {
			logger.error("Get banner dimension error", e);
		}
		return xRatio;
	}
	
	private void updateTitleText() {
		// The region title replaces the label only when one localised entity exists but two or
		// more countries are configured.
		if(localisedMap.size() == 1 && app.getCountries().size() >= 2){
			TextView tv_con_name = (TextView) findViewById(R.id.text);
			tv_con_name.setText(app.getRegionTitle());
		}
	}
	
	private String getMenuHeaderUrl(JSONObject headerJson) {
		String logoUrl = null;
		try {
			// The per-language logo array is preferred and looked up by languageCode; the plain
			// "img" string is used otherwise, and null comes back when neither key exists or
			// parsing fails.
			if (headerJson != null && headerJson.has("hsbclogo")) {
				logoUrl = JsonUtil.getFirstJsonNodeByKey(headerJson.getJSONArray("hsbclogo"), languageCode);
				logger.info("=================support multiple lan logo url:{}", logoUrl);
			} else if (headerJson != null && headerJson.has("img")) {
				logoUrl = headerJson.getString("img");
				logger.info("=================simple lan logo url:{}", logoUrl);
			}
		} catch (Exception e) {
			logger.error("getMenuHeaderUrl error", e);
		}
		return logoUrl;
	}
	
	private void selectLanguage(int position) {
		// Marks the row selected, then switches the server language using the adapter's id for
		// that row.
		languageAdapter.setSelectedPosition(position);
		languageAdapter.notifyDataSetChanged();
		changeServerLanguage(languageAdapter.getIdAt(position));
	}
	
	/**
	 * Builds the whole screen and is called from onCreate and onNewIntent. The handler must exist
	 * before the hooks that receive it and before loadUrlWithHook posts message 1. The intent must
	 * carry extras with a "url" value, and basePath must be set before
	 * createDontKeepActivitiesDialog resolves logo and region paths against it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) 
	public void createSimpleDialog() {

		RegionalConfig regionConfig = app.getRegionalConfig();
		if (regionConfig != null && regionConfig.getLocalisedString() != null) {
			this.localisedString2 = (LocalisedString) regionConfig.getLocalisedString().get(0);

		}

		// Inflating the layout again on every call means every view reference below is rebound,
		// including after onNewIntent.
		setContentView(R.layout.menulayout_new);
		webViewImage = (ImageView) findViewById(R.id.webviewimage);
		ActivityTracker.loadBackground(webViewImage, this);
		
		initHandler();

		hook = new Hook(this, handler);
		bannerHook =  new Hook(this, handler);
		savedBundle = new Bundle();

		// The cookie setting for file-scheme pages exists only from API 12, hence the version
		// check.
		if (Build.VERSION.SDK_INT >= 12) {
			CookieManager.setAcceptFileSchemeCookies(true);
		}

		// link main browser webview
		webView1 = (WebView) findViewById(R.id.webview1);
		webView2 = (WebView) findViewById(R.id.webview2);

		// basic config webview
		setupMainWebView(webView1);
		setupSecondWebView(webView2);

		// webView1, flipper child 0, starts as the active view.
		activeWebView = webView1;

		// flipper controller initiate
		initFlipper();

		// initiate header
		extraHeaders = new HeaderBuilder().build(this);

		// get UI data from intent
		final Bundle extras = getIntent().getExtras();
		startUrl = extras.getString("url");
		startUrl = UrlUtils.normalize(startUrl);
		
		logger.info("Open the URL:{}", startUrl);
		
		moduleId= extras.getString("moduleId");
		logonFunc=extras.getBoolean("isLogonFunc",false);
		
		logger.info("==================is logon function?{}", Boolean.valueOf(logonFunc));
		
		// Logon-function screens hide the side menu entirely; addMenuBanner shows it again when
		// the menu is built.
		findViewById(R.id.menu).setVisibility(logonFunc?View.GONE:View.VISIBLE);

		languageCode = EntityLoader.getSavedLocale(MainBrowserActivity_New.this);
		if (null == languageCode || "".equals(languageCode.trim())) {
			languageCode = "en";
		}
		
		Bundle bundle = CacheKeys.buildCacheBundle(moduleId, startUrl, regionConfig,
				MainBrowserActivity_New.this);
		
		BaseWebViewClient2.prepare(startUrl, bundle, MainBrowserActivity_New.this);

		localisedMap = app.getEntityMap();
		// Posts message 1 to show progress; the web view stays hidden until the reveal timer posts
		// message 21.
		loadUrlWithHook(activeWebView, startUrl);
		basePath = AppStartup.getBasePath(MainBrowserActivity_New.this, EntityLoader.getEntityId(MainBrowserActivity_New.this), app.getAppVersion());

		createDontKeepActivitiesDialog();

		// Started last, once the first load has begun.
		startWebViewTimer(regionConfig);
		
	}
	
	/**
	 * In landscape the mask over the content is removed, so the open menu sits beside live
	 * content; in portrait the mask covers it. Nothing changes while the menu view itself is
	 * hidden.
	 */
	public void setOrientation(int orientation) {
		
		this.orientation = orientation;
		
		View maskOnWebView = findViewById(R.id.mask_on_webview);
		
		if(maskOnWebView != null && findViewById(R.id.menu).getVisibility() == View.VISIBLE) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				maskOnWebView.setVisibility(View.GONE);
			else
				maskOnWebView.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void refreshMenuData(Bundle bundle) {
		updateMenuData(bundle, true);
	}
	
	/**
	 * Exposes bannerHook under the same script name "hook", so banner pages call the same API
	 * names but their callbacks go to the banner hook.
	 */
	protected void attachBannerHookInterface(WebView webView) {
		super.setupWebView(webView);
		webView.addJavascriptInterface(bannerHook, "hook");
	}
	
	/**
	 * Every web view configured through this override gets the main hook as "hook"; the banner
	 * view uses attachBannerHookInterface instead.
	 */
	@Override
	protected void setupWebView(WebView webView) {
		super.setupWebView(webView);
		webView.addJavascriptInterface(hook, "hook");
	}
	
	/**
	 * The client sends overrides through handleUrlLoad and records whether the last finished page
	 * was the stub, which switchWebView reads. Blank titles are ignored, the PostLogonMenu bridge
	 * is added, and the touch listener feeds the gesture detector.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	public void setupMainWebView(WebView webView) {
		setupWebView(webView);
		mainClient = new BaseWebViewClient2(this, 0, 1, 3) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrlLoad(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String uri = Uri.parse(url).getPath();
				reloadFlagMain = !"/WebViewStub.html".equals(uri);
			}
		};
		mainChromeClient = new BaseWebChromeClient(this) {
        	@Override
			public void onReceivedTitle(WebView view, String title) {
        		if(title != null && title.trim().length() > 0) {
        			super.onReceivedTitle(view, title);
        		}
			}
		};
        webView.setWebViewClient(mainClient);
        webView.setWebChromeClient(mainChromeClient);
        webView.addJavascriptInterface(
            new JavascriptPostLogonMenuBridge(webView), "PostLogonMenu");
		webView.setOnTouchListener(this);
	}
	
	protected void loadFunctionUrl(Bundle bundle) {
		if(bundle != null) {
			// Reads the bundle key "funtionUrl" exactly as spelled; when it is absent nothing
			// loads.
			String functionURL = bundle.getString("funtionUrl");
			if(functionURL != null) {
				loadUrlWithHook(activeWebView, functionURL);
			}
		}
	}
	
	/**
	 * Load a url in the given web view with the main hook and the extra headers.
	 * 
	 * @param view
	 * @param url
	 */
	public void loadUrlWithHook(WebView view, String url) {
		// Binding the hook to the target view first makes hook callbacks run their script in the
		// page being loaded; message 1 is handled after this returns, so the progress dialog shows
		// while the load starts.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url, extraHeaders);
	}
	
	public void updateMenuData(Bundle bundle, boolean needUpdateBanner) {
		// Needs the menu enabled and initMenu already run, since a null adapter returns right
		// after the reset. Message 5 ensures that order.
		if(!menuEnabled) return;
		
		// A missing "data" string stays empty, fails to parse as JSON, and is logged by the outer
		// catch after the list has already been reset.
		String menuStr = "";
		if(bundle != null && bundle.getString("data") != null) {
			menuStr = bundle.getString("data");
		}
		
		logger.info("menuStr:{}", menuStr);
		if (null != menuStr) {
			int[] previousOP = null;
			// Expanded group indexes are read from the adapter before the reset so the same groups
			// can be expanded again after the rebuild.
			try {
				if(menuAdapter != null)
					previousOP = menuAdapter.getExpandedGroups(expandableMenuList);
				resetMenuList();
				if(menuAdapter==null)
					return;
				menuItems = new ArrayList<HashMap<String, Object>>();
				
				JSONObject jsonObj = new JSONObject(menuStr);
				
				JSONArray menuItemsJ = jsonObj.getJSONArray("menuList");
				JSONArray menuStatusJ = null;
				boolean reduceChecked = false;
				boolean padlockChecked = false;
				try {
					// Only the first "menuStatus" entry is read: isReduced 1 flattens the menu and
					// isPadlocked 1 shows lock icons. A bad entry is logged and both stay off.
					if (jsonObj.has("menuStatus")) {
						menuStatusJ = jsonObj.getJSONArray("menuStatus");
						if(1 == menuStatusJ.getJSONObject(0).optInt("isReduced"))
							reduceChecked = true;
						if(1 == menuStatusJ.getJSONObject(0).optInt("isPadlocked"))
							padlockChecked = true;
					}
				} catch (JSONException e) {
					logger.error("Get menu status setting failed");
				}
				
				menuAdapter.setFlat(reduceChecked);
				menuAdapter.setLockIconVisible(padlockChecked);
				
				/*
				 * Add functions in the session
				 */
				JSONArray functions = MenuConfig.getItemOther(menuConfigJson);
				/*
				 * Add the extra menu groups
				 */
				JSONArray menuGrop = MenuConfig.getMenuExtraGrop(menuConfigJson);
				/*
				 * add the logoff menu item
				 */
				JSONObject logoffItem = MenuConfig.getItemLogoOff(menuConfigJson);
				
				if(menuItemsJ==null)
					menuItemsJ = new JSONArray();
				
				// Config-defined entries are appended after the server list in this order: other
				// functions, extra groups, then the logoff item.
				if(functions!=null) {
					for(int i=0; i<functions.length(); i++)
						menuItemsJ.put(functions.getJSONObject(i));
				}
				
				if(menuGrop!=null){
					for(int i=0; i<menuGrop.length(); i++)
						menuItemsJ.put(menuGrop.getJSONObject(i));
				}
				if(logoffItem!=null)
					menuItemsJ.put(logoffItem);
				
				String sectionIDName = "";
				/*Record the sub menu counts No*/
				int indexSubGroupNo = -1;
				
				// a new expand state is only built when the adapter had none
				boolean newExpandState = previousOP == null;
				if(newExpandState){
					previousOP = new int[menuItemsJ.length()];
				}
				
				/*Position of the current section in the item list*/
				int sectionStart = 0;
				/*Number of items in the current section*/
				int sectionCount = 0;
				
				// Worked example: sections S1 with functions F1, F2, and S2 holding nested S3 with
				// F3, give rows S1 0, F1 1, F2 2, forming group range start 0 count 3, then S2 3,
				// S3 4, F3 5, forming range start 3 count 3.
				for (int i=0; i<menuItemsJ.length(); i++) {
					if(newExpandState)
						previousOP[i] = -1;
					try {
						JSONObject item = menuItemsJ.getJSONObject(i);
						
						// Header entries set the menu logo and appHeader entries store a resolved
						// header image path on the app; both may appear on any entry, including
						// ones that also have a section id.
						if(item.has("header")) {
							
							JSONObject menuJobject = JsonUtil.getFirstJsonObjectByKey(item, "header");
							
							String logoURL = getMenuHeaderUrl(menuJobject);
							
							if(!StringUtils.isEmpty(logoURL)) {
								initMenuLogo(logoURL);
							}
						}
						
						if(item.has("appHeader")) {
							JSONArray appHeaderJson = item.getJSONArray("appHeader");
							String logoUrl = appHeaderJson.getJSONObject(0).getString("img");
							
							if(!StringUtils.isEmpty(logoUrl)) {
								String path = AppStartup.resolvePath(logoUrl, basePath);
								this.app.setAppHeaderPath(path);
							}
						}
						
						// Entries without a section id add no rows. A footer's text is used
						// directly when needUpdateBanner is true; otherwise text saved by
						// handleUpdateLogonInfo is shown once and removed, or the footer is
						// cleared.
						if (!item.has("sectionid")) {
							
							if(item.has("footer")) {
								
								JSONArray jsonArray = item.getJSONArray("footer");
								String desc = jsonArray.getJSONObject(0).getString("desc");
								
								if(needUpdateBanner) {
									setFooterText(desc);
								}
								else {
									String tmpStr = savedBundle.getString(updatedLogonInfoKey);
									if(tmpStr==null) {
										setFooterText("");
									}
									else {
										setFooterText(tmpStr);
										savedBundle.remove(updatedLogonInfoKey);
										if (savedBundle.getString(updatedLogonInfoKey) == null)
											logger.info("=============update infor is cleared");
									}
								}
							}
							continue;
						}
						
						// add to menu
						sectionStart += sectionCount;
						sectionCount = 0;
						try {
							String sectionID = item.getString("sectionid");
							PostLogonMenuItem sectionItem = postLogonItems.get(sectionID); 
							if (null != sectionItem) {
								addMenuItem(languageCode, sectionItem, menuItems, 1, null);
							} else {
								menuItems.add(buildMenuItem(null, null, null, 1, null));
							}
							
							// Every group is registered under the name "0".
							sectionIDName = Integer.toString(0);
							sectionCount = 1;
							
							indexSubGroupNo ++;
							
							// The group index is the number of sections seen so far; a section is
							// marked to expand when the menu is reduced or it has isExpanding 1.
							if(newExpandState && (reduceChecked || item.optInt("isExpanding")==1)){
								previousOP[i] = indexSubGroupNo;
							}
						} catch (Exception e) {
							logger.error("Parse section error");
						}
						JSONArray functionJarray = item.getJSONArray("function");
						if(functionJarray != null) {
							for(int j = 0; j < functionJarray.length(); j++) {
								try {
									// A nested object adds its own header row and then one row per
									// function id found; ids missing from postLogonItems are
									// logged and neither added nor counted.
									if(functionJarray.get(j) instanceof JSONObject) {
										JSONObject sectionObj = functionJarray.getJSONObject(j);
										if(sectionObj.get("sectionid") != null) {
											String sectionFId = (String) sectionObj.get("sectionid");
											
											PostLogonMenuItem sectionIDMap = postLogonItems.get(sectionFId);
											if (null != sectionIDMap)
												addMenuItem(languageCode, sectionIDMap, menuItems, 1, null);
											else
												menuItems.add(buildMenuItem(null, null, null, 1, null));
											
											sectionCount++;
											
											JSONArray subMenuFunction = (JSONArray) sectionObj.get("function");
											for (int k = 0; k < subMenuFunction.length(); k++) {
												try {
													String functionID = subMenuFunction.getString(k);
													PostLogonMenuItem menuMap = postLogonItems.get(functionID); 
													
													if (null != menuMap) {
														addMenuItem(languageCode, menuMap, menuItems, 0, functionID);
														sectionCount++;
													} else {
														logger.error("menu id :{} not found", functionID);
													}
												} catch (Exception se) {
													logger.error("Parse subMenuFunction error");
												}
											}
										}
									}
									else if (functionJarray.get(j) instanceof String) {
										String functionID = functionJarray.getString(j);
										
										PostLogonMenuItem menuMap = postLogonItems.get(functionID); 
										if (menuMap != null) {
											addMenuItem(languageCode, menuMap, menuItems, 0, functionID);
											sectionCount++;
										} else {
											logger.error("menu id :{} not found", functionID);
										}
									}
								} catch (Exception se) {
									logger.error("Exception", se);
								}
							}
						}
						
						// Each section's range is registered as soon as it is complete; an
						// exception inside one entry skips only that entry.
						menuAdapter.addGroupWithRange(sectionIDName, sectionStart, sectionCount);
						menuAdapter.setMenuData(menuItems);
						
					} catch (Exception e) {
						logger.error("footer json parse error", e);
					}
				}
				
				// In reduced mode the group click listener returns false, so the list keeps its
				// default expand and collapse on tap.
				if(reduceChecked)
					expandableMenuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
						
						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
							return false;
						}
					});
				
				// Only indexes other than -1 are expanded, using the kept or newly recorded group
				// positions.
				for(int ap:previousOP){
					if(ap!=-1){
						expandableMenuList.expandGroup(ap);
					}
				}
				
				menuAdapter.setMenuData(menuItems);
				
			} catch (Exception e) {
				logger.error("Update menu data list error", e);
			}
		}
	}
	
	
	public void handleBannerResult(BannerImageTask task) {
		// Nothing happens unless the menu adapter exists. A failed task, or a success with no
		// bitmap, clears the stored banner click URL and data.
		if(menuAdapter!=null){
			if (task.getResultCode() == 0) {
				if(task.getResult() != null) {
					app.setBannerBitmap((Bitmap) task.getResult());
					// The image replaces the HTML banner only when the banner header is present in
					// the menu list.
					if(expandableMenuList.findViewById(R.id.menu_banner) != null) {
						
						bannerWebView.setVisibility(View.GONE);
						bannerImage.setVisibility(View.VISIBLE);
											
						if(bannerDescription != null){
							bannerImage.setContentDescription( bannerDescription);
						}
						
						/**
						 * Handle the webtrend for the menu banner  
						 */
						if(menuConfigJson.has("menuBanner")){
							
							logger.info("image banner webtrend jsData= " +app.getBannerData());
							if(StringUtils.isNotEmpty(app.getBannerData())){
								ImageBannerWebtrend imageWebtrend = MenuConfig.getImageBannerWebtrend(app.getBannerData());
								if(imageWebtrend != null) {
									List<Webtrend> webList = new ArrayList<Webtrend>();
									Webtrend webtrend = new Webtrend();
									webtrend.setEventPath(imageWebtrend.getName());
									webtrend.setEventDesc(imageWebtrend.getDescription());
									webtrend.setCustomData(imageWebtrend.getArgs());
									
									webList.add(webtrend);
									
									logger.info("send webtrend request using dataJs's object");
									UrlUtils.sendWebtrends(MainBrowserActivity_New.this, webList);
									
								}else {
									logger.warn("menu banner webtrend from dataJs is null");
								}
							}else{
								ImageBanner imageBanner = MenuConfig.getMenuBannerConfig(menuConfigJson);
								if(imageBanner != null) {
									logger.info("send webtrend request using config's object");
									UrlUtils.sendWebtrends(MainBrowserActivity_New.this, imageBanner.getWebtrend());
								}else {
									logger.warn("menu banner webtrend config is null");
								}
							}
						}
						
						
						Bitmap image = (Bitmap) task.getResult();
						
						// The height keeps the image's aspect ratio at the view's current width,
						// for example a 600-pixel-wide view and a 300 by 100 bitmap give 600 × 100
						// / 300 = 200.
						int ratio = bannerImage.getWidth() * image.getHeight()
								/ image.getWidth();
						bannerImage.getLayoutParams().height = ratio;
						bannerImage.setImageBitmap(image);
						bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}
				else {
					//reset banner data
					app.setBannerClickUrl(null);
					app.setBannerData(null);
				}
			}
			else{
				logger.error("--------Download task error");
				//reset banner data
				app.setBannerClickUrl(null);
				app.setBannerData(null);
			}
		}
	}
	
	public void addMenuItem(String languageId, PostLogonMenuItem menu,ArrayList<HashMap<String, Object>> items, int flag, String funcId) {
		// Flag 1 adds a section header with its image path resolved against basePath; flag 0 adds
		// a function row; any other flag adds nothing.
		if (flag == 1) {
			String imageUrl = menu.getImg();
			String resovedUrl = AppStartup.resolvePath(imageUrl, basePath);
			items.add(buildMenuItem(menu.getDesc(languageId), resovedUrl, null, flag, funcId));
		} else if (flag == 0) {
			String url = menu.getLink(languageId);
			String desc = menu.getDesc(languageId);
			boolean lock = menu.isPadlocked();
			boolean openOnboarding= menu.getOpenOnboarding();
			ArrayList funcMapping = menu.getMapping();
			// A function with a mapping links to the function-unavailable error URL unless the
			// function table for the current app version reports every mapped function ready; for
			// example, mapping A and B with only A ready keeps the error URL.
			if(funcMapping != null) {
				logger.info("funcMapping " +funcMapping.toString());
				url = RegionalConfigUtil.getFunctionUnavailableErrorUrl(getBaseContext(), menuConfigJson,languageCode);
				
				if (ResourcePrepareManager.getFunctionTable() !=null ){
					logger.info("funcTable "+ResourcePrepareManager.getFunctionTable().toString());
					
					if (ResourcePrepareManager.allFunctionsReady(funcMapping, (HashMap) ResourcePrepareManager.getFunctionTable().get(app.getAppVersion()))){
						//all the mapped functions are ready
						url = menu.getLink(languageId);
					}
				}
			
			}
			String preStr = null;
			if (url != null) {
				preStr = UrlUtils.normalize(url);
			}
			
			// A null link stays null through normalising and is passed to resolvePath as null.
			String itemLink = AppStartup.resolvePath(preStr, basePath);
			logger.info("=============itemLink " +itemLink);
			HashMap<String, Object> menuItem = buildMenuItem(desc, null, itemLink, 0, funcId);
			menuItem.put("lock", lock);
			menuItem.put("openOnboarding", openOnboarding);
			// Only the first onboarding entry is kept, and openInBrowser becomes true only for the
			// value 1.
			if(menu.getOnboarding()!=null)
				menuItem.put("onboarding", menu.getOnboarding().get(0));
			if(menu.getOpenInBrowser()!=null)
				menuItem.put("openInBrowser", menu.getOpenInBrowser().intValue()==1);
			items.add(menuItem);
		}
	}
	
	/**
	 * Process country/region menu toggle
	 */
	public void toggleRegionSelector() {
		// Same rule as languageClickListener: the panel opens only with at least two matching
		// region entries, and the mask is shown first so a tap outside closes it.
		int displayedRegionCount = countCurrentRegion();
		if (displayedRegionCount >= 2){
			languageMask.setVisibility(View.VISIBLE);
			toggleRegionMenu();
			updateRegionChevron();
		}
	}
	
	public void setLogoUri(Uri uri) {
		// A null URI leaves the current image as it is.
		logoImage = (ImageView) findViewById(R.id.logo_image);
		if (null != uri) {
			logoImage.setFocusableInTouchMode(true);
			logoImage.setImageURI(uri);
		}
	} 
	
	/**
	 * Set up the language selector list.
	 */
	public void setupLanguageList(ArrayList<HashMap<String, String>> list, JSONArray toggleReloads, final JSONObject toggleCallbacks) {
		// toggleReloads goes to the adapter with the language orders; choosing a row runs
		// selectLanguage, which also drives the server language change.
		languagePanel = findViewById(R.id.fl_language_selector);
		languageMask = findViewById(R.id.mask_on_languageview);
		languageMask.setOnClickListener(languageClickListener);
		ListView languageList = (ListView) findViewById(R.id.lv_language_list);
		
		languageAdapter = new LanguageListAdapter(this, list, toggleReloads);
		languageAdapter.setReversedLayout(app.isRightToLeft());
		languageList.setAdapter(languageAdapter);
		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				selectLanguage(position);

			}
		});
		
	}
	
	/**
	 * Returns true when the URL was consumed. A custom-scheme URL with no matching hook gets the
	 * failure callback script and counts as consumed; tel links return the dialler's result;
	 * mailto links always count; anything else, or an exception, returns the current flag.
	 */
	public boolean handleHookUrl(WebView view, String url, Hook h) {
		boolean loadUrl=false;
		
		try {

			if (url.startsWith("hsbc://")) {
				
				logger.info("===========================hook url:{}",url);
				BaseHook hookImp = HookApiFactory.getHook(url);
				
				
				if (hookImp == null) {
					view.loadUrl(BaseHook.buildFailCallbackJs());
					//show 404
					logger.error("Unable to call hook {}", url);
					loadUrl=true;
				} else {
					synchronized (this) {
						
						// A page transition runs the hook against the hidden web view after
						// clearing its history, so the next page is built off screen before the
						// transition plays.
						if (url.indexOf("PageTransition") != -1) {
							
							WebView anotherView = activeWebView == webView1 ? webView2
									: webView1;					
							
							anotherView.clearHistory();
								
							hookImp.execute(this, anotherView, h);
							
							playRightLeftTransition();
							
							
							} else {
								
								// Other hooks act on the calling view; only the back navigation
								// hook plays the left-to-right transition.
								hookImp.execute(this, view, h);
								
								if(hookImp instanceof BackNavigationHook)
									playLeftRightTransition();
								else
									playRightLeftTransition();
								
							}
					}

					return true;
				}

				
			} else if (url.startsWith("tel")) {
				
				loadUrl=ModuleLauncher.dial(this, url);
				
			} else if (url.startsWith("mailto")) {
				new MailtoHandler().handle(this, url);
				loadUrl=true;				
			}
		} catch (Exception e) {
			logger.error("hook handle error!", e);
		}
		
		return loadUrl;
		} 
	
	
	/**
	 * handle url link to display or show by hook
	 * 
	 * @param webView
	 * @param url
	 * @return boolean
	 */
	public boolean handleUrlLoad(WebView webView, String url) {

		// Always returns true, so the web view never navigates by itself: trusted URLs are
		// reloaded through loadUrlWithHook to carry the extra headers and bind the hook, and the
		// others open outside the app.
		if (!handleHookUrl(webView, url, hook)) {

			if (!UrlChecker.isTrustedUrl(url)) {
				ModuleLauncher.openExternal(this, url);
			} else {
				loadUrlWithHook(webView, url);
			}
		}
		return true;
	}
	
	/**
	 * handle url link to display or show by the banner hook
	 * 
	 * @param webView
	 * @param url
	 * @return boolean
	 */
	public boolean handleSecondaryUrlLoad(WebView webView, String url) {
		
		// Works like handleUrlLoad for the banner, but hook URLs bind bannerHook and other URLs
		// load straight into the banner view through loadSecondaryUrl.
		if (!handleHookUrl(webView, url, bannerHook)) {

			loadSecondaryUrl(webView, url);
		}
		return true;
	}
	
	public void loadSecondaryUrl(WebView view, String url){
		// Binds bannerHook and posts no progress message, unlike loadUrlWithHook.
		bannerHook.setWebview(view);
		view.loadUrl(url, extraHeaders);
	} 
	
	public void loadBannerUrl(WebView view, String url){
		// Binds the main hook without the progress message; sendPendingEvent uses it to run event
		// script in the active view.
		hook.setWebview(view);
		view.loadUrl(url, extraHeaders);
	}
	
	/**
	 * Show the logo image from a file
	 * @param path file path of the image
	 */
	public void  setLogoFromFile(String path){
		// A path that doesn't decode gives a null bitmap, which clears the image.
		logoImage = (ImageView) findViewById(R.id.logo_image);
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		logoImage.setScaleType(ImageView.ScaleType.FIT_START);
		logoImage.setImageBitmap(bitmap);
		logoImage.setFocusableInTouchMode(true);
		logger.info("logo height========={}", Integer.valueOf(logoImage.getHeight()));
	} 
	
	
	/**
	 * logout
	 */
	public void logoff(){
		
		// The menu config is loaded on demand when absent. The logoff object's "link" key is
		// preferred over "logoffUrl", and only a found URL resets menu, banner, logon state,
		// timers and menu-state hook before loading it; otherwise the failure is only logged.
		try {
			hideMenuIfOpen();
			String logoffUrl = null;
			
			if (menuConfigJson == null) {
				menuConfigJson = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
				if(menuConfigJson == null) {
					logger.error("Unable find logoff label json config");
					return;
				}
			}

			// for logoff support 2 types
			JSONObject logoffObject = MenuConfig.getMenuLogoff(this.getBaseContext(), menuConfigJson, false);
			
			if (logoffObject.has("link")) {
				logoffUrl = MenuConfig.getLogoffUrlByKey(logoffObject, "link", languageCode, basePath);
			} else if (logoffObject.has("logoffUrl")) {
				logoffUrl = MenuConfig.getLogoffUrlByKey(logoffObject, "logoffUrl", languageCode, basePath);
			}
			
			if (null != logoffUrl) {
				resetMenuList();
				app.setBannerBitmap(null);
				app.setBannerClickUrl(null);
				app.setBannerData(null);
				
				logonReady = false;
				
				TimerManager.getInstance().clear();
				MenuStateHook.reset();
				loadUrlWithHook(activeWebView, logoffUrl);
			} else {
				logger.error("Unable find logoff label json config");
			}
		} catch (Exception e) {
			logger.error("Unable find logoff label json config", e);
		}
	}
	
	public String getLocalisedText(String sid) {

		// Returns null when no stored entity matches or the code can't be parsed into a Locale.
		LocaleSettings localeSettings = EntityLoader.findStoredEntity(this, localisedMap);
		
		if (null != localeSettings) {
			Locale loc = EntityLoader.parseLocale(sid);

			if (null != loc) {
				return localeSettings.labelFor(loc);
			}
		}
		return null;
	}
	
	/**
   	 * Get String Config
   	 * @param tableName
   	 * @param key
   	 * @return
   	 */
   	public String getStringConfig(String tableName, String key) {
   		return CookieCleaner.getInstance(this).getConfig(tableName, key);
   	}
	
	
	/**
	 * Update the banner image
	 * 
	 * @param bundle
	 */
	public void updateMenuBanner(Bundle bundle) {
		// Runs only with the menu enabled and a non-empty "imglink". Empty click URL or data are
		// stored as null. The link is URL-decoded and spaces re-encoded, so "a%20b c" becomes
		// "a%20b%20c". The download task is registered before it runs and reports back as type 1
		// through handleCallback.
		try {
			if(!menuEnabled)
				return;
			
			String imageUrl = null;
			if(bundle != null && bundle.getString("imglink") != null) {
				imageUrl = bundle.getString("imglink");
			}
			
			if(!StringUtils.isEmpty(imageUrl)) {
			
				app.setBannerBitmap(null);
				app.setBannerClickUrl(null);
				app.setBannerData(null);
				
				if (imageUrl == null ) {
					logger.error("imageURL is null");
				} else {
					String menuBannerOnclickurl = bundle.getString("onclickurl");
					if (StringUtils.isEmpty(menuBannerOnclickurl))
						menuBannerOnclickurl = null;
					app.setBannerClickUrl(menuBannerOnclickurl);
					
					String webBannerUrl = bundle.getString("data");
					if(StringUtils.isEmpty(webBannerUrl))
						webBannerUrl = null;
					app.setBannerData(webBannerUrl);

					bannerDescription = bundle.getString("bannerDescription");

					imageUrl = URLDecoder.decode(imageUrl,"UTF-8");
					if(imageUrl.indexOf(" ")!=-1){
						imageUrl=imageUrl.replaceAll(" ", "%20");
					}

					BannerImageTask task = new BannerImageTask(this, this, 1);
					
					addTask((CallbackTask) task);
					
					task.execute(new String[]{imageUrl});
					
				}
			}else{
				logger.error("updateMenuBanner parameter is null");
			} 
		} catch (Exception e) {
			logger.error("update menu bannar erorr:{}" , e.getMessage());
		}
	}
	
	/**
	 * show menu html banner
	 * 
	 * @param bundle  menu banner json in "data"
	 */
	private void updateMenuHtmlBanner(Bundle bundle) {
		// The "data" value is JSON with a "url"; a missing key throws and is logged. The banner
		// width comes from a dimension resource and its height is width over getBannerRatio, for
		// example 600 / 3 = 200.
		String menuHtmlBannarJsonStr = null;
		if(bundle != null && bundle.getString("data") != null) {
			menuHtmlBannarJsonStr = bundle.getString("data");
		}
		
        try {
			
			if (menuEnabled) {
				
				if(!StringUtils.isEmpty(menuHtmlBannarJsonStr)) {
					JSONObject menuHtmlBannarJson = new JSONObject(menuHtmlBannarJsonStr);
					String webBannerURL = String.valueOf(menuHtmlBannarJson.get("url"));
					
					if(!StringUtils.isEmpty(webBannerURL)) {
						
						double bannerRatio = getBannerRatio();
						int bannarWidth = getResources().getDimensionPixelSize(R.dimen.menu_maincontent_width);
						int bannarHeight = (int) (bannarWidth/bannerRatio);
						bannerWebView.getLayoutParams().height = bannarHeight;
						bannerWebView.getLayoutParams().width = bannarWidth;
						bannerWebView.setVisibility(View.VISIBLE);
						
						webBannerURL = UrlUtils.normalize(webBannerURL);
						logger.info("============banner URL:{}", webBannerURL);
						
						if(webBannerURL.startsWith("file://")) {
							webBannerURL = AppStartup.resolvePath(webBannerURL, basePath);
						}
						
						if(menuHtmlBannarJson.has("bannerDescription") ) {
							String bannerDescription=String.valueOf(menuHtmlBannarJson.get("bannerDescription"));
							bannerWebView.setContentDescription(bannerDescription);
						}
						loadSecondaryUrl(bannerWebView, webBannerURL);
						
					} else {
						logger.error("webBannerURL is null");
					}
				} else {
					logger.error("UpdateMenuHtmlBanner parameter is null");
				}
			}
		} catch (Exception e) {
			logger.error("update menu html bannar erorr:{}", e.getMessage());
		}
	}
	
	
	
	public void setFooterText(String ftString){
		
		// Does nothing when the footer view is absent; blank text is written as an empty string.
		View rootText = findViewById(R.id.menu_footer);
		
		if (rootText != null){
			
			TextView msg = (TextView) rootText.findViewById(R.id.text);
			
			if(ftString != null && ftString.trim().length() != 0) {
				msg.setText(ftString);
			} else {
				msg.setText("");
			}
			
			msg.invalidate();
		}
		
	} 
		
	
	public void setPendingHeader(boolean pending){

		// A request to mark the header pending is honoured only after logon; clearing is always
		// allowed.
		if(logonReady || !pending) {
			if (pending) {			
	
				synchronized (this) {
					headerPending = true;
				}
	
			}else{
			
				synchronized (this) {
					headerPending = pending;
				}
			}
		
		}
		
	}
	
	public void setProxyTimeout(JSONObject timeout) {

		try {
			CookieCleaner cookie = CookieCleaner.getInstance(this);
			// The timeout is applied only when the config's "type" is "web"; a missing key throws
			// and is logged.
			if (timeout.getString("type").equals("web")) {
				cookie.setProxyTimeout(timeout.getInt("proxyApiTimeout"));
			}
			
		} catch (Exception e) {
			logger.error("Get proxyApiTimeout Json error", e);
		}
	}
	
	public void applyCookiePolicy() {
		try {
			CookieCleaner cookie = CookieCleaner.getInstance(this);
			// The cookie policy is applied only when the app has a build tag.
			if (app.getBuildTag() != null) {
				cookie.setPolicy(app.getBuildTag());
			}
		} catch (Exception e) {
			logger.error("Set cookie policy error", e);
		}
	}
	
	public void sendReloadMessage() {
		// Message 2 clears and refreshes the menu, but only while it is closed and a header is
		// pending.
		handler.sendEmptyMessage(2);
	}

	/**
	 * Mirrors setupMainWebView for the second flipper child, recording the stub state in
	 * reloadFlagSecond instead.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	public void setupSecondWebView(WebView webView) {
		setupWebView(webView);
		secondClient = new BaseWebViewClient2(this, 0, 1, 3) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrlLoad(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String uri = Uri.parse(url).getPath();
				reloadFlagSecond = !"/WebViewStub.html".equals(uri);
			}
		};
		secondChromeClient = new BaseWebChromeClient(this) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(title != null && title.trim().length() > 0) {	
					super.onReceivedTitle(view, title);
				}
			} 
		};
		webView.setWebViewClient(secondClient);
		webView.setWebChromeClient(secondChromeClient);
		webView.addJavascriptInterface( 
	            new JavascriptPostLogonMenuBridge(webView), "PostLogonMenu");
		webView.setOnTouchListener(this);
	}
	
	
	/**
	 * Inflates the banner header shown above the menu list. The "display" value defaults to 1 when
	 * it can't be read, and 1 shows the banner. Its client sends overrides through
	 * handleSecondaryUrlLoad.
	 */
	public void setupBannerWebView(){
		
		//Inflate the menu layout
		bannerView = LayoutInflater.from(this).inflate(R.layout.menu_banner, null);
		
		bannerWebView = (WebView) bannerView.findViewById(R.id.img_change_webview);
		bannerWebView.setFocusableInTouchMode(true);

		bannerImage = (ImageView) bannerView.findViewById(R.id.img);
		bannerLayout = (RelativeLayout) bannerView.findViewById(R.id.menu_banner_layout);
		
		bannerWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	attachBannerHookInterface(bannerWebView);
    	
    	int bannerDisplay = 1;
    	JSONObject bannerConfig = MenuConfig.getMenuBanner(menuConfigJson);
		try {
			bannerDisplay = bannerConfig.getInt("display");
		} catch (Exception e) {
			logger.error("SCM banner can't get the display value", e);
		}
		
    	if (bannerDisplay == 1)
    		bannerView.setVisibility(View.VISIBLE);
    	else
    		bannerView.setVisibility(View.GONE);
    	
        bannerClient = new BaseWebViewClient2(this, 0, 1, 3) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleSecondaryUrlLoad(view, url);
			}
		};
        bannerChromeClient = new BaseWebChromeClient(this) {
        	@Override
			public void onReceivedTitle(WebView view, String title) {
        		if(title != null && title.trim().length() > 0) {		
        			super.onReceivedTitle(view, title);
        		}
			}
		};
		bannerWebView.setWebViewClient(bannerClient);
		bannerWebView.setWebChromeClient(bannerChromeClient);		
	}
	
	/**
	 * Run the callback js and show the logoff dialog.
	 * 
	 * @param bundle  holds the callback js
	 */
	public void showLogoffDialog(Bundle bundle) {
		// The callback script runs before the dialog; dialog 99 is built through onCreateDialog
		// with createLogoffDialog.
		String dataJsStr = bundle.getString("callbackjs");
		if(!StringUtils.isEmpty(dataJsStr)){
			BaseHook.loadJs(activeWebView, BaseHook.buildCallbackJs(dataJsStr, ""));
		}
		showDialog(99);
	}
	 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 4 passes the result to the hook API named by the data intent's "function" extra,
		// code 5 goes to the ShareFile API, and other codes are ignored.
		switch (requestCode) {
			case 4:
				if(data == null) {
					logger.error("Data intent is neccessary!!");
				}else{
					//only get the name of processor and hand to hookAPI
					String function = data.getStringExtra("function");
					ActivityResultListener result = HookApiFactory.getHookApi(function);
					if(result != null){
						result.onActivityResult(this, handler, resultCode, data);
					}else{
						logger.error("Hook API not support!:{}", function);

					}
						
				}
				
				break;
				
			case 5:
				
				ActivityResultListener shareFileCallback = HookApiFactory
						.getHookApi("ShareFile");

				if (shareFileCallback != null) {
					shareFileCallback.onActivityResult(this, handler, resultCode, data);
				} else {
					logger.error("Hook API not support!:{}", "shareFileaction");

				}
				
				break;
			
			default:
				break;
		}
	}

	
	/**
	 * Close the left menu panel if it is open in portrait
	 * 
	 */
	public void hideMenuIfOpen() {
		// In landscape the menu is pinned beside the content, so it is left open there.
		if(menuOpen && orientation != Configuration.ORIENTATION_LANDSCAPE) {
			toggleMenu();
		}
	}
	
	/**
	 * Unlike toggleMenu, this skips the menuEnabled and landscape checks, reports false to the
	 * menu-state callback, and also clears logonReady.
	 */
	public void closeMenuAnimated(){
		if(menuOpen) {
			Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.sidebar_menu_push_left);
			menuAnim.setDuration(300);
			LinearLayout m =(LinearLayout)findViewById(R.id.menu);
			m.startAnimation(menuAnim);
			menuMask.setVisibility(View.INVISIBLE);
			m.setVisibility(View.INVISIBLE);
			menuOpen = false;
			String fs = MenuStateHook.getMenuStateCallback();
			if (!StringUtils.isEmpty(fs)) {
				
				String fss = BaseHook.buildArrayCallback(fs, new String[]{String.valueOf(menuOpen), getResources().getString(R.string.app_name)});
				
				BaseHook.loadJs(activeWebView, fss);
				
			}
			logonReady = false;
		}
	}
	
	/**
	 * Toggle the left menu panel
	 * 
	 */
	public void toggleMenu(){
		
		// Sync the menu & activity when device is of Landscape
		if(menuEnabled
			&& (!menuOpen || !isLogonReady() || this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)) {
			// Reached only when the menu is enabled and it is closed, logon isn't ready or the
			// device isn't in landscape, so after logon in landscape the menu can't be closed
			// here. Opening records the orientation, lets setOrientation place the mask, hides the
			// language panel and focuses the logo.
			if(!menuOpen) {
				
				orientation = this.getResources().getConfiguration().orientation;
			
				findViewById(R.id.menu_rootlayout).setVisibility(View.VISIBLE);
				Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.menu_push_right);
				menuAnim.setDuration(300);
				LinearLayout m =(LinearLayout)findViewById(R.id.menu);
				m.setVisibility(View.VISIBLE);
				setOrientation(orientation);
				m.startAnimation(menuAnim);
				menuOpen = true;
				hideRegionMenu();
				logoImage = (ImageView) findViewById(R.id.logo_image);
				logoImage.requestFocus();
				
			} else {
				Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.sidebar_menu_push_left);
				menuAnim.setDuration(300);
				LinearLayout m =(LinearLayout)findViewById(R.id.menu);
				m.startAnimation(menuAnim);
				menuMask.setVisibility(View.INVISIBLE);
				m.setVisibility(View.INVISIBLE);
				menuOpen = false;
			}
			
			// After either branch, a registered page callback receives the new open state and the
			// app name.
			String fs = MenuStateHook.getMenuStateCallback();
			if (!StringUtils.isEmpty(fs)) {
				
				String fss = BaseHook.buildArrayCallback(fs, new String[]{String.valueOf(menuOpen), getResources().getString(R.string.app_name)});
				
				BaseHook.loadJs(activeWebView, fss);
				
			}
		}
	}

	public void logCookies() {
		CookieManager cm = CookieManager.getInstance();
		logger.info("cookie=" + cm.getCookie(startUrl));
	}
	
    /**
     * Init the flipper
     */
    public void initFlipper(){
    	// Drawing caches are kept for all children so flips can animate; children 0 and 1 are the
    	// two browser web views.
    	detailsFlipper=(ViewFlipper)findViewById(R.id.details);  

		detailsFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);		
    	flipperChild0 = detailsFlipper.getChildAt(0);
    	flipperChild1 = detailsFlipper.getChildAt(1);
    	flipperChild2 = detailsFlipper.getChildAt(2);
    }
    
    public void setFlipperLeftAnimation(ViewFlipper vp){
    	// The left pair is installed only when the right pair was last set; because the flag
    	// starts true, a first left call installs nothing.
    	if(!animateForward){
    		vp.setInAnimation(getApplicationContext(), R.anim.push_left_in);  
    		vp.setOutAnimation(getApplicationContext(), R.anim.push_left_out);   
    		animateForward=true;
    	}
    }
    
    public void setFlipperRightAnimation(ViewFlipper vp){
    	if(animateForward){
    		vp.setInAnimation(getApplicationContext(), R.anim.push_right_in);  
    		vp.setOutAnimation(getApplicationContext(), R.anim.push_right_out); 
    		animateForward=false;
    	}
    }

	
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
	
	public void loadUrlFromBundle(WebView view, Bundle bundle) {
		// With setHeader the URL goes to the active view through loadUrlWithHook whatever view was
		// passed; without it, the given view loads the URL with no headers or hook binding.
		if (bundle != null && bundle.getString("data") != null) {
			String url = bundle.getString("data");
			boolean setHeader = bundle.getBoolean("setHeader");
			logger.info("===============setHeader:{}/,{}", Boolean.valueOf(setHeader), url);
			if (!StringUtils.isEmpty(url)) {
				if (setHeader) {
					loadUrlWithHook(activeWebView, url);
				} else {
					view.loadUrl(url);
				}
			}
		}
	}
	
	public void switchWebView(){
		// Alternates between children 0 and 1: when child 0 is showing, the else branch moves to
		// child 1. The target view's stub flag decides whether the global mask covers it.
		if(globalMask==null)
			globalMask= findViewById(R.id.global_menu_mask);
		animateFlipper(detailsFlipper, 8);
		if(detailsFlipper.getDisplayedChild() != 0){
			activeWebView=webView1;
			if(reloadFlagMain){
				globalMask.setVisibility(View.GONE);
			}else{
				globalMask.setVisibility(View.VISIBLE);
			}
			
			detailsFlipper.setDisplayedChild(0);
		}else if(detailsFlipper.getDisplayedChild() != 1){
			activeWebView=webView2;
			if(reloadFlagSecond){
				globalMask.setVisibility(View.GONE);
			}else{
				globalMask.setVisibility(View.VISIBLE);
			}
			detailsFlipper.setDisplayedChild(1);	
		}
		
	}

	
	/**
	 * Handle all message in the event loop
	 */
	public void initHandler(){
		
		// Created on the calling thread's looper, which is the UI thread here. Codes of 0 or less,
		// and codes without a case, are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				if (msg.what > 0) {
					switch (msg.what) {
					
					case 1:
						showProgressDialog();
						break;
			
					case 2:
						// Clears the menu only while it is closed, a header is pending and the
						// adapter exists, then drops the pending flag.
						if(!menuOpen && headerPending && menuAdapter != null) {
							menuAdapter.clear();
							menuAdapter.setMenuData(menuItems);
							setFooterText("");
							headerPending = false;
						}
						break;
					
					case 3:
						openInAppUrl(b);
						break;
					case 4:
						loadFunctionUrl(b);
						break;
					case 5:
						// Logon completion builds the adapter on first use and then fills it from
						// the message data.
						logonReady = true;
						if (menuAdapter == null)
							initMenu();
						updateMenuData(b, true);
						break;
					case 6:
						toggleMenu();
						break;
					case 7:
					case 8:
						switchWebView();
						break;
					case 11:
						activeWebView.loadUrl(BaseHook.buildFailCallbackJs());
						break;
					case 15:
						showEmailNotifyFromBundle(b);
						break;
					case 19:
						onLanguageReloaded(b);
						break;
					case 16:
						prepareToggleLanguage(b);
						break;
					case 17:
						loadUrlFromBundle(activeWebView, b);
						break;
					case 39:
						handleUpdateLogonInfo(b);
						break;
					case 10:
						goBack();
						break;
			
					case 21:
						showMainBrowser();
						break;
					
					case 25:
					case 26:
						runCallbackJs(b);
						break;
						
					case 29:
						prepareLogoffItem(languageCode);
						break;
						
					case 30:
						updateMenuData(b, true);
						break;
					case 31:
						updateMenuHtmlBanner(b);
						break;
						
					case 9:
					case 32:
						updateMenuBanner(b);
						break;	
						
					case 33:
						showLogoffDialog(b);
						break;
					case 35:
						if (!StringUtils.isEmpty(b.getString("callbackjs")))
							activeWebView.loadUrl(BaseHook.buildCallbackJs(b.getString("callbackjs"), BaseHook.buildStatus("0000")));
						break;
					case 36:
						refreshMenuData(b);
						break;
					
					case 37:
						expandMenuGroup(b);
						break;
						
					case 40:
						updatePadlock(b);
						break;
						
					case 45:
						handleCallbackAndClear(b);
						break;
							
					}
				}
			}

		};
	}
	
	/**
	 * Load the menu configuration of the module and prepare the menu, logo, logoff and region items.
	 */
	public void createDontKeepActivitiesDialog() {
		// Whenever the module's menu config is found, logoff, proxy timeout, logo and region items
		// are prepared. Only a "menuItems" key enables the menu, its mask and the touch listeners
		// that feed swipe gestures.
		try {
			applyCookiePolicy();
			menuConfigJson = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
			if (menuConfigJson != null) {
				if (menuConfigJson.has("menuItems")) {
					menuEnabled = true;
					menuMask = findViewById(R.id.mask_on_webview);
					menuMask.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toggleMenu();
						}
					});
					// The mask gets an accessibility label because it acts as the close control
					// while the menu is open.
					String maskDesc = RegionalConfigUtil.getLabel(this, localisedString2, null, "MenuPopUpButtonExpanded", languageCode);
					menuMask.setContentDescription(maskDesc);
					expandableMenuList = (ExpandableListView) findViewById(R.id.lv);
					expandableMenuList.setDivider(null);
					menuMask.setOnTouchListener(this);
					expandableMenuList.setOnTouchListener(this);
					View languageSelector = findViewById(R.id.menu_country_item);
					View menuBar = findViewById(R.id.menu_bar);
					menuBar.setLongClickable(true);
					languageSelector.setOnTouchListener(this);
					menuBar.setOnTouchListener(this);
				} else {
					menuEnabled = false;
				}
				prepareLogoffItem(languageCode);
				if (menuConfigJson.has("proxyApiTimeout")) {
					setProxyTimeout(menuConfigJson);
				}
				if (menuConfigJson.has("menulogo")) {
					JSONObject logoJobject = menuConfigJson.getJSONArray("menulogo").getJSONObject(0);
					if (logoJobject.has(languageCode)) {
						initMenuLogo(logoJobject.getString(languageCode));
					}
				}
				prepareRegionItem(languageCode);
			} else {
				logger.error("Unabel find module:{}", moduleId);
			}
		} catch (Exception e) {
			logger.error("prepare funcions error", e);
		}
	}
	
	// display email popup
	private void showEmailNotifyPopup(String desc) {

			// The popup spans the full width, anchored at the bottom of the menu container.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.menu_email_notify, null);
			emailPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView notifyTextView = (TextView) view.findViewById(R.id.tv_email_notifty);
			emailPopup.showAtLocation((View) findViewById(R.id.menucontainer), Gravity.BOTTOM, 0, 0);
			notifyTextView.setText(desc);
			
	}
	
	// get message json from bundle and display popup
		private void showEmailNotifyFromBundle(Bundle bundle) {
			// The duration is in seconds, so 5 schedules dismissal after 5000 ms. Any earlier
			// timer and popup are removed first so only one notice shows; the timer thread posts
			// the dismissal to the UI thread.
			String messageJson = null;
			if (bundle != null && bundle.getString("data") != null)
				messageJson = bundle.getString("data");

			if (messageJson != null) {
				try {
					NewMessageNotifyJson newMessageNotifyJson = JsonUtil.getObjectFromJson(
							messageJson, NewMessageNotifyJson.class);
					//Duration for how long one new message will be displayed.
					long duration = newMessageNotifyJson.getDuration();
					if (newMessageNotifyJson.getMessage() != null && (HashMap) newMessageNotifyJson.getMessage().get(0) != null) {
						String desc = (String) ((HashMap) newMessageNotifyJson.getMessage().get(0)).get("desc");
						if(!StringUtils.isEmpty(desc)){
							cancelMenuTimer();
							dismissEmailPopup();
							showEmailNotifyPopup(desc);
							notifyTimer = new Timer();
							notifyTimer.schedule(new TimerTask(){  
								@Override
								public void run() {	
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissEmailPopup();
										}
									});
								}	  
				            }, duration*1000L);
						}
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		
	/**
	 * Prepare the menu logo and place it based on the branch config.
	 */
	private void initMenuLogo(String logoURL) {
		// A resolved path whose file exists is loaded; a missing file or any exception falls back
		// to createNotSupportedDialog's bundled logo. The logo is aligned left for left-to-right
		// layouts and right, with FIT_END, otherwise.
		try {
			String path = AppStartup.resolvePath(logoURL, basePath);
			
			logger.info("path:{}",path);
			Uri uri = Uri.parse(path);
			
			String logoFilePath=uri.getPath();
			if(new File(logoFilePath).exists()){

				setLogoFromFile(logoFilePath);
				
			}else{
				
				logger.info("logo file not exist:{}",path);
				
				createNotSupportedDialog();
			}
			
			findViewById(R.id.menu_bar).setContentDescription(RegionalConfigUtil.getLabel(this,localisedString2, null, "logoText",languageCode));
			
			//Config the logoImage postion based on the branch config.
			logoImage = (ImageView) findViewById(R.id.logo_image);
			RelativeLayout.LayoutParams rl=(RelativeLayout.LayoutParams) logoImage.getLayoutParams();
			
			if(!app.isRightToLeft()){
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				logoImage.setScaleType(ImageView.ScaleType.FIT_END);
			}
			
			logoImage.setLayoutParams(rl);
			
		} catch (Exception e) {
			logger.info("initMenuLogo exception:{}",e);
			createNotSupportedDialog();
		}
	}
	
	public void createNotSupportedDialog() {
		// Puts the bundled logo_reverse drawable in the logo view, scaled from the start.
		logoImage = (ImageView) findViewById(R.id.logo_image);
		logoImage.setScaleType(ImageView.ScaleType.FIT_START);
		logoImage.setImageResource(R.drawable.logo_reverse);
		logoImage.setFocusableInTouchMode(true);
	}
	
	/**
	 * Clear the menu items and reset the menu list
	 */
	public void resetMenuList() {
		// Only with the menu enabled, where menuMask was assigned; clears rows, footer and mask
		// but keeps the adapter.
		if (menuEnabled) {
			if (menuItems != null && menuItems.size() > 0) {
				menuItems.clear();
			}
			if (menuAdapter != null) {
				menuAdapter.clear();
				menuAdapter.setMenuData(menuItems);
				setFooterText("");
				menuMask.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Init menu items
	 */
	public void initMenu() {
		// Loads the config on demand. The item map, adapter and listeners are created once, while
		// the banner and footer helpers check their own counts, so repeated calls, such as from
		// changeServerLanguage, don't duplicate them.
		if(!menuEnabled)
			return;
		
		if(menuConfigJson == null){
			menuConfigJson = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
			if(menuConfigJson == null)
				return;
		}
        try {
            if(menuConfigJson.has("menuItems")) {
            	menuItems = new ArrayList<HashMap<String, Object>>();
            	if(postLogonItems == null)
            		postLogonItems = MenuConfig.getMenuMap(menuConfigJson);
            	
            	addMenuBanner();
            	addMenuFooter();
            	
            	globalMask= findViewById(R.id.global_menu_mask);
            	
                if(menuAdapter==null){
                	menuAdapter = new MenuExpandableAdapter(this, menuItems, MenuConfig.getMenuTheme(menuConfigJson));
                	expandableMenuList.setAdapter(menuAdapter);
                	expandableMenuList.setGroupIndicator(null);
                	expandableMenuList.setOnItemClickListener(languageItemClickListener);
                	expandableMenuList.setOnChildClickListener(
                		new ExpandableListView.OnChildClickListener() {
                			@Override
                			public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {          
            					return false;
                			}
                		}
                	);
                }
                
                menuAdapter.setRtlLayout(app.isRightToLeft());
            } 

		} catch (Exception e) {
			logger.error("Init menu error", e);
		}

	}
	
	/**
	 * add the banner header to the expandable list view
	 * 
	 */
	public void addMenuBanner() {
		// The header count check keeps a single banner; the menu is made visible again for screens
		// where createSimpleDialog hid it.
		if(expandableMenuList.getHeaderViewsCount()<1) {
			if(findViewById(R.id.menu).getVisibility() == View.GONE) {
				findViewById(R.id.menu).setVisibility(View.VISIBLE);
			}
			setupBannerWebView();
			expandableMenuList.addHeaderView(bannerView, null, true);
		}
	}
	
	public void addMenuFooter() {
		// The footer is added as non-selectable, with the layout chosen by text direction.
		if(expandableMenuList.getFooterViewsCount()<1) {
			View view = null;
			
			if(!app.isRightToLeft())
				view = LayoutInflater.from(this).inflate(R.layout.menu_footer, null);
			else
				view = LayoutInflater.from(this).inflate(R.layout.menu_footer_r, null);
			expandableMenuList.addFooterView(view, null, false);
		}
	}
	
	@Override
	protected void onRestart() {

		// A pending event is sent before super.onRestart when the app has been in the background.
		logger.info("MainBrowserActivity_New - onRestart");
		logger.info("#1 runInBackground = " + ((HSBCMain)getApplication()).isRunInBackground());
		if(((HSBCMain)getApplication()).hasBeenInBackground()){
			sendPendingEvent();
		}
			
		super.onRestart();
		logger.info("#2 runInBackground = " + ((HSBCMain)getApplication()).isRunInBackground());
		
	}

	protected void stopKeepAlive(){
		// Assumes the factory returns a KeepAliveHook for this name; it is stopped only while
		// running.
		KeepAliveHook keepAliveHook = (KeepAliveHook) HookApiFactory.getHookApi("ShouldKeepAliveWithPeriod");	
		if(keepAliveHook.getRunning()){
			keepAliveHook.setRunning(false);
			keepAliveHook.stopKeepAlive();
		}
	}
	
	protected void stopEventService(){
		TimerManager.getInstance().stop();
	}
	
	protected void sendPendingEvent(){

		// Nothing is sent before logon; a blank event script is skipped.
		if (!isLogonReady()) { 
			return;
		}
		
		String eventjs = TimerManager.getInstance().getEventJs();
		
		logger.info("@@@ eventjs = " + eventjs);
		
		if (eventjs != null && eventjs.trim().length() > 0) {
			loadBannerUrl(activeWebView, eventjs);
		}
	}
	
	@Override 
	protected void onStop() {
		logger.info("MainBrowserActivity_New - onStop");
		logger.info("@1 runInBackground = " + ((HSBCMain)getApplication()).isRunInBackground());
		
		// The event service stops only when the app reports running in the background.
		super.onStop();
		logger.info("@2 runInBackground = " + ((HSBCMain)getApplication()).isRunInBackground());
		if(((HSBCMain)getApplication()).isRunInBackground()){
			stopEventService();
		}
	}
	
	/**
	 * Prepare the logoff item and its ui
	 */
	private void prepareLogoffItem(String languageCode) {
		// With a "logoffbutton" config the label for languageCode is shown, or the button is
		// hidden when blank. A missing key throws, and the catch then skips the direction layout
		// rules too.
		try{
			TextView tv_logoff = (TextView) findViewById(R.id.tv_logoff);
			View vLogoffbtn = findViewById(R.id.rl_replace_logoffBtn);
			if(menuConfigJson.has("logoffbutton")) {
				JSONObject menuLogoffObj = MenuConfig.getMenuLogoff(getBaseContext(), menuConfigJson, true);
				JSONArray menuLogoffAry = null;
				JSONObject menuLogoff = null;
				String menuLogoffDesc = null;

				menuLogoffAry = menuLogoffObj.getJSONArray("label");
				menuLogoff = menuLogoffAry.getJSONObject(0);
				menuLogoffDesc = menuLogoff.getString(languageCode);
				
				if(!StringUtils.isEmpty(menuLogoffDesc)){
					tv_logoff.setText(menuLogoffDesc);
					String contentDesc = RegionalConfigUtil.getLabel(this,localisedString2, null, "buttonText",this.languageCode);
					if(StringUtils.isNotEmpty(contentDesc))
						tv_logoff.setContentDescription(menuLogoffDesc + ", "+ contentDesc);
				}else{
					tv_logoff.setVisibility(View.GONE);
					vLogoffbtn.setVisibility(View.GONE);
				}
				
				vLogoffbtn.setOnClickListener(logoffClickListener);
			}
			ImageView iv_logout = (ImageView) findViewById(R.id.iv_logout);
			RelativeLayout.LayoutParams rl=(RelativeLayout.LayoutParams)iv_logout.getLayoutParams();
			if(!app.isRightToLeft()){
				tv_logoff.setGravity(Gravity.CENTER_VERTICAL);
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{
				tv_logoff.setGravity(Gravity.RIGHT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);			}
			iv_logout.setLayoutParams(rl);
		}catch (Exception e) {
			logger.error("prepareLogoffItem error",e);
		}
	}
	
	private void prepareRegionItem(String languageCode) {
		// Display 1 shows the region name and, when more than one language order exists, a
		// language list; display 0 hides the row and its divider. Without a region config, a
		// default icon and localised country name are used and the arrow is hidden.
		try{
			View menu_country_item = findViewById(R.id.menu_country_item);
			View v_divider_bottom = findViewById(R.id.v_divider_bottom);
			TextView tv_con_name = (TextView) findViewById(R.id.text);
			ImageView img_pre = (ImageView) findViewById(R.id.img_pre);
			arrowImage = (ImageView) findViewById(R.id.img_arrow);
			
			if(menuConfigJson.has("menuRegion")){
				
				JSONObject menuRegionObj = MenuConfig.getMenuRegion(menuConfigJson);
				
				int menuRegionDis = menuRegionObj.getInt("display");
				String resolvedLanguageURL = 
					AppStartup.resolvePath(StringUtils.optString(menuRegionObj,"img"), basePath);
				
				loadImageOrHide(img_pre, resolvedLanguageURL);
				
				if(menuRegionDis == 1){
					String label = null;
					JSONArray region_name = null;
					JSONArray regionLabel = null;
					
					// the label is region name
					region_name = menuRegionObj.getJSONArray("label");

					// "languageLabel" is preferred for the language list, falling back to the
					// region "label" array.
					if(menuRegionObj.has("languageLabel")) {
						regionLabel = menuRegionObj.getJSONArray("languageLabel");
					} else {
						regionLabel = region_name;
					}

					if(regionLabel!=null&&regionLabel.length()>0){

						ArrayList<HashMap<String, Object>> tempArray = this.app.getRegionalConfig().getLanguages();

						if(tempArray != null && tempArray.size() > 0 ) {
							ArrayList<HashMap<String, String>> tempOderAry = (ArrayList<HashMap<String, String>>) tempArray.get(0).get("orders");

							if(tempOderAry != null && tempOderAry.size() > 0 ) {
								
								ImageView img_arrow = (ImageView) findViewById(R.id.img_arrow);
								if(menuState==0) {
									img_arrow.setImageResource(R.drawable.ph_menu_chevron_down);
									label=RegionalConfigUtil.getLabel(this,localisedString2, null, "languageToggle",this.languageCode)
									+","+RegionalConfigUtil.getLabel(this,localisedString2, null, "foldState",this.languageCode);
									menu_country_item.setContentDescription(label);
								}
								
								// A single language order gets no list or click handler, only a
								// hidden arrow.
								if (tempOderAry.size() > 1) {
									setupLanguageList(tempOderAry, regionLabel, menuRegionObj);
									menu_country_item.setOnClickListener(languageClickListener);
								} else {
									img_arrow.setVisibility(View.GONE);
								}
							}
						}
					}
					
					String regionStr = region_name.getJSONObject(0).getString(languageCode);
					if (!StringUtils.isEmpty(regionStr)) {
						tv_con_name.setText(regionStr);
					} else {
						tv_con_name.setVisibility(View.GONE);
					}
					menu_country_item.setContentDescription(tv_con_name.getText().toString() + "," + label);
					
				} else if (menuRegionDis == 0) {
					menu_country_item.setVisibility(View.GONE);
					v_divider_bottom.setVisibility(View.GONE);
				}
			} else {
				logger.warn("No config for regionMenu");
				img_pre.setImageResource(R.drawable.menu_country_icon);
				
				String countryName = EntityLoader.getLocalizedLabel(this, languageCode, getLocalisedText(languageCode));
				
				ImageView img_arrow = (ImageView) findViewById(R.id.img_arrow);
				img_arrow.setVisibility(View.GONE);
				tv_con_name.setText(countryName);
				img_pre.setImageResource(R.drawable.menu_country_icon);
			}
			updateTitleText();
			RelativeLayout.LayoutParams rltv_con_name = (RelativeLayout.LayoutParams) tv_con_name.getLayoutParams();
			RelativeLayout.LayoutParams rlimg_pre = (RelativeLayout.LayoutParams)img_pre.getLayoutParams();
			RelativeLayout.LayoutParams rlimg_arrow= (RelativeLayout.LayoutParams)arrowImage.getLayoutParams();
			// The icon, name and arrow are mirrored for right-to-left layouts; a rule value of 0
			// removes a rule set by the other direction.
			if(!app.isRightToLeft()){
				tv_con_name.setGravity(Gravity.NO_GRAVITY);
				rltv_con_name.addRule(RelativeLayout.CENTER_VERTICAL);
				rlimg_pre.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rlimg_pre.addRule(RelativeLayout.LEFT_OF,0);
				rlimg_pre.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlimg_arrow.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				rlimg_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlimg_arrow.addRule(RelativeLayout.LEFT_OF,R.id.text);
			}else{
				tv_con_name.setGravity(Gravity.RIGHT);
				rltv_con_name.addRule(RelativeLayout.CENTER_VERTICAL,0);
				rlimg_pre.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlimg_pre.addRule(RelativeLayout.LEFT_OF,R.id.text);
				rlimg_pre.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				rlimg_arrow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlimg_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT ,0);
				rlimg_arrow.addRule(RelativeLayout.LEFT_OF,0);
			}
			tv_con_name.setLayoutParams(rltv_con_name);
			img_pre.setLayoutParams(rlimg_pre);
			arrowImage.setLayoutParams(rlimg_arrow);
		}catch (Exception e) {
			logger.error("prepare region item error",e);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog dialog;
		// Dialog 98 records the NFC lifecycle bundle before building the same logoff dialog as 99.
		switch (id) {
        case 98:
        	logger.info("receive --> NFC_UPDATE_SERVICE_POP_UP_LOGOFF_CONFIRM");
        	NfcUpdateServiceReceiver.setLifeCycleBundle();
        	dialog = createLogoffDialog();
        	break;
        case 99:
			dialog = createLogoffDialog();
			break;
		default:
			dialog = super.onCreateDialog(id,args);
			break;
		}
		return dialog;
	}
	
	private void openInAppUrl(Bundle bundle){
		// The "data" JSON's "url" is resolved against basePath and loaded with the hook; the menu
		// then closes in portrait.
		String data = null;
		if(bundle != null && bundle.getString("data") != null) {
			data = bundle.getString("data");
		}
		try {
			if(!StringUtils.isEmpty(data)){
				JSONObject mjobject = new JSONObject(data);
				String url = String.valueOf(mjobject.get("url"));
				if(!StringUtils.isEmpty(url)) {
					url = AppStartup.resolvePath(url, basePath);
					loadUrlWithHook(activeWebView, url);
					
					if(menuOpen && orientation != Configuration.ORIENTATION_LANDSCAPE) {
						toggleMenu();
					}
									
				}else{
					logger.error("openMainBrowserInAppURL is null");
				}
			}else{
				logger.error("openMainBrowserInAppData parameter is null");
			}
		} catch (Exception e) {
			logger.error("openMainBrowserInAppData erorr:{}" , e.getMessage());
		}
		
	}
	
	 /**
     * Expand the groups that hold the given function in the expandable list.
     * @param bundle holds the menuId
     */
    public void expandMenuGroup(Bundle bundle) {
      // Every row whose funcId matches, ignoring case, has its group expanded through the
      // adapter's flat-to-group mapping; rows without a funcId never match.
      String menuId = bundle.getString("menuId");
      int count = menuItems.size();

      for (int i = 0; i < count; i++) {
        if (menuId.equalsIgnoreCase((String) menuItems.get(i).get("funcId"))) {
        	int groupPosition = menuAdapter.selectFlatPosition(i);
            expandableMenuList.expandGroup(groupPosition);
        }
      }
    }
	
	private void prepareToggleLanguage(Bundle b){
		// On success the page gets the new locale and modules are told of the change; on failure
		// the callback gets status "P003". A null bundle does nothing.
		if (b != null) {
			String code = b.getString("locale");
			String callbackjs = b.getString("callbackjs");
			boolean languageSwitchOk= switchLanguage(b);
			if(languageSwitchOk){
				toggleLanguageCallback(b, code, callbackjs);
				ModuleLauncher.onLanguageChanged(app); 

			}else{
				String noop=BaseHook.buildCallbackJs(callbackjs, BaseHook.buildStatus("P003"));

				activeWebView.loadUrl(noop);
				logger.error("Fail to execute the ToggleLanguage api:{}", noop);
			}
		}
	}

	public void onMessageReceived(String json) {
		// The JSON argument isn't read; only message 1 is posted to show progress.
		handler.sendEmptyMessage(1);
	}	
	
	public void updatePadlock(Bundle bundle){
		
		// Needs the menu adapter to exist.
		menuAdapter.setLockIconVisible(bundle.getBoolean("isPadlocked"));
		menuAdapter.notifyDataSetChanged();
		
	}
	
	public void runCallbackJs(Bundle bundle) {
		String callback=bundle.getString("callbackjs");
		if(!StringUtils.isEmpty(callback)){
			BaseHook.loadJs(activeWebView, BaseHook.buildCallbackJs(callback,""));
		}
	}
	
	public void handleCallbackAndClear(Bundle bundle) {

		String callback=bundle.getString("callbackjs");
		
		// The menu-state hook is reset before the callback runs.
		MenuStateHook.reset();
		
		if(!StringUtils.isEmpty(callback)){
			BaseHook.loadJs(activeWebView, BaseHook.buildCallbackJs(callback,""));
		}
	}
	
	protected void handleUpdateLogonInfo(Bundle bundle) {
		
		try {
			
			// Only the first footer's "desc" is kept, for the next updateMenuData with
			// needUpdateBanner false.
			if(bundle != null && bundle.getString("data") != null) {
				
				String data = bundle.getString("data");
				
				logger.info("handleUpdateLogonInfoMsg menu data is " +data);
				
				final JSONObject messageJsonObj = new JSONObject(data);
				
				if (messageJsonObj.has("footer")) {
					
					JSONArray footerJarray = messageJsonObj.getJSONArray("footer");
					String footerStr = footerJarray.getJSONObject(0).getString("desc");
					savedBundle.putString(updatedLogonInfoKey, footerStr);
				}
				
			}
		
		} catch (JSONException e) {
			logger.error("", e);
		}
		
	}
	
	@Override
	public void handleCallback(CallbackTask task, int type) {
		try {
			// Type 1 is the banner image task started in updateMenuBanner; errors are logged and
			// swallowed.
			super.handleCallback(task, type);
			switch (type) {
				case 1:
					handleBannerResult((BannerImageTask) task);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			logger.error("handleCallback error");
		}
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
		// Mostly vertical flings are ignored.
		if (from == null || (Math.abs(from.getX() - to.getX()) < Math.abs(from.getY() - to.getY()))) {
			return false;
		}
		View languageSelector = findViewById(R.id.menu_country_item);
		View menuBar = findViewById(R.id.menu_bar);
		//menu need close
		if (from.getX() > to.getX()) {
			//check on menu mask and expandable menu list
			if (touchedView == menuMask || touchedView == expandableMenuList ||
					touchedView == languageSelector || touchedView == menuBar) {
				synchronized (menuMask) {
					//only when the slide took more than 1000 milliseconds
					if (menuOpen &&
							((to.getEventTime() - from.getEventTime() > 1000)
								&& orientation != Configuration.ORIENTATION_LANDSCAPE)) {
						toggleMenu();
					}
				}
			}
		//menu need open, check on webview
		} else {
			if (touchedView == webView1 || touchedView == webView2) {
				// The edge zone is width over menuDivisor, capped at 60 pixels: 1080 / 10 = 108
				// becomes 60, while 480 / 10 = 48 stays 48. A left-to-right fling starting inside
				// it on a browser view toggles the menu.
				double distance = (this.getScreenWidth() / menuDivisor) * 1.0;
				double maxDistance = distance > 60 ? 60 : distance;
				//check on position from event to webview
				if (maxDistance >= from.getX()) {
					toggleMenu();
				}
			}
		}
		return false;
	}
	
	public int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		
		Log.i("dm.widthPixels", "" + dm.widthPixels);
		
		return dm.widthPixels;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Gestures are tracked only after logon while a header is pending; returning false lets
		// the view handle the touch as usual.
		if (logonReady && headerPending) {
			
			//gesture event need reference for the gesture view
			touchedView = v;
			
			gestureDetector.onTouchEvent(event);
		}
		
		return false;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;
		
		// Back closes the open portrait menu; otherwise the page's back script runs. The key is
		// always reported as consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) { // Back key
			
			if(menuOpen && this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				toggleMenu();
			} else {
				goBackViaHook();
			}
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onDestroy() { 

		// Each web view is released with its clients and the field nulled; the reveal timer and
		// keep-alive stop before super.onDestroy.
		TimerManager.getInstance().clear();
		
		ModuleLauncher.releaseWebView(webView1, mainClient, mainChromeClient);	
		webView1 = null;
		ModuleLauncher.releaseWebView(webView2, secondClient, secondChromeClient);
		webView2 = null;
		ModuleLauncher.releaseWebView(bannerWebView, bannerClient, bannerChromeClient);
		bannerWebView = null;
		ModuleLauncher.releaseWebView(topWebView, topWebViewClient, topChromeClient);
		topWebView = null;
		
		if(webViewTimer != null) {
			webViewTimer.cancel();
			webViewTimer = null;
		}
		
		stopKeepAlive();

		super.onDestroy();
		cancelMenuTimer();
		dismissEmailPopup();  
		if (sessionMonitor != null) {
			sessionMonitor.release();
		}
		DensityUtil.releaseImage(webViewImage);
	}
	

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        orientation = paramConfiguration.orientation;
        setOrientation(paramConfiguration.orientation);
       	// Turning to landscape after logon opens the menu, and turning to portrait closes it.
       	if(logonReady && !menuOpen && orientation == Configuration.ORIENTATION_LANDSCAPE)
       		toggleMenu();
       	if(menuOpen && orientation == Configuration.ORIENTATION_PORTRAIT)
       		toggleMenu();
		// The background image is reloaded for the new configuration while the browser is still
		// hidden.
		if (activeWebView != null && activeWebView.getVisibility() == View.INVISIBLE) {
			ActivityTracker.loadBackground(webViewImage, this);
		}
    }
	

	@Override
	protected void onPause() {
		super.onPause();
		
        // When the hook holds a logoff flag and URL and auto-logoff isn't suppressed for that
        // flag, pausing calls the logoff URL and finishes the activity.
        boolean softTokenSuppress = isLogoffEnabled();
        
        if (
        		SoftTokenBridge.isNotBlank(hook.getLogOffFlag())
        		&& SoftTokenBridge.isNotBlank(hook.getLogOffFUrl())
        		&& softTokenSuppress
        )
        {
        	hook.proxyAPI(hook.getLogOffFUrl(), null, null, null, ProxyType.PLAIN);
        	finish();
        }
	}
	
	public boolean isLogoffEnabled(){
	
		// Requires auto-logoff to be on and a non-empty logoff flag that isn't in the suppress
		// list; for example, flag X with suppress list [X] returns false.
		boolean isEnabled = SoftTokenBridge.isAutoLogoffEnabled(this);
		logger.info("isEnabled = " + isEnabled);
		List suppressList = SoftTokenBridge.getSuppressList(this);
		logger.info("suppressList =" + suppressList);
		
		if(isEnabled && !"".equals(hook.getLogOffFlag()) && suppressList.indexOf(hook.getLogOffFlag()) == -1)
			return true;
		else 
			return false;          
		
	}
	
	public void storeUserData(String paramString1, String paramString2) {
		// Nothing is stored until a region entity id exists; getUserData likewise returns null
		// without one or for a null key.
		String regionCode = EntityLoader.getEntityId(this);
		if (regionCode == null)
			return ;

		PrefsHelper sharedPreferenceUtils = new PrefsHelper(this);
		sharedPreferenceUtils.putString(paramString1, paramString2);
	}
	
	public String getUserData(String key) {
		return key != null && EntityLoader.getEntityId(this) != null
				? new PrefsHelper(this).getString(key) : null;
	}
	
	public HashMap<String, Object> buildMenuItem(String itemDesc, Object itemImagePath, String itemLink, int flag, String funcId) {
		// Null values become a single space for img, desc and link, so the adapter always gets a
		// string; funcId is added only when given, and tag holds the flag.
		HashMap<String, Object> menuItem = new HashMap<String, Object>();
		if (itemImagePath != null) {
			menuItem.put("img", itemImagePath);
        } else {
        	menuItem.put("img", " ");
        }
		if(itemDesc != null) {
			menuItem.put("desc", itemDesc);
		} else {
			menuItem.put("desc", " ");
		}
		if (itemLink != null) {
			menuItem.put("link", itemLink);
		} else {
			menuItem.put("link", " ");
		}
		if (funcId != null) {
			menuItem.put("funcId", funcId);
		}
		menuItem.put("tag", flag);
		return menuItem;
	}
			
	@Override
	public void hideProgressDialog() {
		super.hideProgressDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the app or its entity map the activity returns before any content, handler or
		// instance is set.
		if(app == null || app.getEntityMap() == null){
			return;
		}
		applyOrientation();
		
		createSimpleDialog();
		instance = this;
		
		// The gesture detector and the session monitor are created after the screen is built; a
		// session timeout logs off.
		gestureDetector = new GestureDetector(this, this);
		sessionMonitor = new OrientationHelper(this);
		sessionMonitor.setListener(new OrientationHelper.VolatileSessionListener() {
			
			@Override
			public void onSessionTimeout() {
				logoff();
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		logger.info("============onNewIntent");
		// Rebuilds the whole screen through createSimpleDialog, including a new handler, new hooks
		// and freshly bound web views.
		super.onNewIntent(intent);
		createSimpleDialog();
	}
	
	@Override
	protected void removeAllDialogs() {
		// The logoff dialogs are removed so they are rebuilt with current labels after a locale
		// change.
		removeDialog(99);
		removeDialog(98);
		super.removeAllDialogs();
	}
	
	private void changeServerLanguage(String languageCode) {
		
		// The locale is saved before loading. The server URL loads in a hidden top web view, and
		// the result arrives as message 19 for onLanguageReloaded. When no URL is found nothing
		// loads, but the new locale stays saved.
		saveLocale(languageCode);
		initMenu();
		initTopWebView();
		String serverFI = RegionalConfigUtil.getSaasAwareUrl(this.getBaseContext(), menuConfigJson, languageCode);
		if (!StringUtils.isEmpty(serverFI)) {
			serverFI = AppStartup.resolvePath(serverFI, basePath);
			logger.warn("toggle server language:{}", serverFI);
			showProgressDialog();
			serverLanguageLoading = true;
			topWebView.loadUrl(serverFI, extraHeaders);
			if(orientation != Configuration.ORIENTATION_LANDSCAPE)
				toggleMenu();
		}
	}
	
	public void initTopWebView() {
		
		// Each call adds a new WebView to the panel, which stays invisible so the server page
		// loads out of sight; hook URLs are consumed, others go to the base client.
		LinearLayout topWebViewPanel = (LinearLayout) this.findViewById(R.id.topWebviewPanel);

		topWebView = new WebView(this);
		topWebView.setBackgroundColor(Color.TRANSPARENT);
		topWebViewPanel.setVisibility(View.INVISIBLE);
		topWebViewPanel.addView(topWebView);

		setupWebView(topWebView);
		topWebViewClient = new BaseWebViewClient2(this, 0, 1, 3) {	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleHookUrl(view, url, hook) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		};
		
		topChromeClient = new BaseWebChromeClient(this);
		topWebView.setWebViewClient(topWebViewClient);
		topWebView.setWebChromeClient(topChromeClient);
	}
	
	
	private void onLanguageReloaded(Bundle bundle) {
		// The top view is always released. On a "true" result with a successful switch the menu is
		// rebuilt from savedBundle and the page reloaded; otherwise the current locale is saved
		// back.
		boolean menuReady = false;
		serverLanguageLoading = false;
        topWebView.setVisibility(View.GONE);
        ModuleLauncher.releaseWebView(topWebView, topWebViewClient, topChromeClient);
        topWebView = null;
        if (bundle != null && "true".equalsIgnoreCase(bundle.getString("result"))) {
	       
			if(switchLanguage(bundle)) {
				
				handler.sendEmptyMessage(1);
			
				updateMenuData(savedBundle, false);
				ModuleLauncher.onLanguageChanged(this.app);
				
				// A toggle reload of 0 loads the menu item's link in the new language; 1, a
				// missing value, or no toggle menu id reloads the current page.
				String desc = new PostProcessManager(this).getToggleLanguageMenuId();
				if (!StringUtils.isEmpty(desc)) {
					PostLogonMenuItem menuObj = postLogonItems.get(desc);
					Integer toggleReload = menuObj.getToggleReload();
					if (toggleReload != null) {
						int reloadInt = toggleReload.intValue();
						if (reloadInt == 0) {
							String resolvedResource = AppStartup.resolvePath(menuObj.getLink(languageCode), this.basePath);
							if (!StringUtils.isEmpty(resolvedResource)) {
								loadUrlWithHook(activeWebView, resolvedResource);
							}
						} else if (reloadInt == 1) {
							activeWebView.reload();
						}
					} else {
						activeWebView.reload();
					}
				} else {
					activeWebView.reload();
				}
				if(reloadBanner) {
					bannerWebView.reload();
				}
				menuReady = true;
			}
        } else {
        	saveLocale(languageCode);
        }
        // The progress dialog stays up only on success, where message 1 was posted again.
        if (!menuReady)
        	hideProgressDialog();
	}
	
	/**
	 * Change the app locale and update the menu items
	 * 
	 * @param languageCode
	 * @throws Exception
	 */
	private void changeLocale(String languageCode) throws Exception {
		// Throws when the code can't be parsed into a Locale, after it has already been saved.
		// Dialogs are dropped so they are recreated in the new language, then region and logoff
		// items are rebuilt.
		EntityLoader.saveLocale(MainBrowserActivity_New.this, languageCode);

		Locale loc = EntityLoader.parseLocale(languageCode);
		
		if (null == loc) {
			throw new Exception("locale can not be null");
		}
		EntityLoader.setAppLocale(MainBrowserActivity_New.this, loc);
	
		removeAllDialogs();
		loadLocalisedStrings(languageCode);
		logger.info("==========change locale to:{}", languageCode);
		// Update the menu item data
		prepareRegionItem(languageCode);
		prepareLogoffItem(languageCode);
	}
	
	/**
	 * Handle language changed and update the webView
	 * 
	 * @param bundle holds the locale
	 */
	private boolean switchLanguage(Bundle bundle) {
		
		// Returns true only for a non-empty code different from the current one that changeLocale
		// accepts. On failure the old locale is reapplied; if that also throws, the outer catch
		// logs and false is returned.
		try {
			String languageCode = null;
			if(bundle != null && bundle.getString("locale") != null) {
				languageCode = bundle.getString("locale");
			}
			if (!StringUtils.isEmpty(languageCode) && !languageCode.equals(this.languageCode)) {
				try {
					
					changeLocale(languageCode);
					
					this.languageCode = languageCode;
					
					return true;
				} catch (Exception e) {
					changeLocale(this.languageCode);
					
				}
			}
		} catch (Exception e) {
			logger.info("languageSwitch exception:{}",e.getMessage());

		}
		return false;
		
	}
	        
	public void saveLocale(String languageCode) {
		EntityLoader.saveLocale(MainBrowserActivity_New.this, languageCode);
	}
	
    /**
     * Added to both main web views as "PostLogonMenu". Script calls arrive off the UI thread, so
     * loading is posted with runOnUiThread.
     */
    public final class JavascriptPostLogonMenuBridge {

        WebView webView;

        JavascriptPostLogonMenuBridge(WebView view) {
            webView = view;
        }

        //Call this --> window.PostLogonMenu.loadUrlInTopWebView(url);
        @JavascriptInterface
        public void loadUrlInTopWebView(String url) {
            // A null path does nothing and untrusted paths open outside the app; others are
            // prepared with an empty bundle and loaded into the web view this bridge was attached
            // to.
            final String path = AppStartup.resolvePath(url, basePath);
            if (path == null) {
            	return;
            }
            if (!UrlChecker.isTrustedUrl(path)) {
            	ModuleLauncher.openExternal(MainBrowserActivity_New.this, path);
            	return;
            }
    		BaseWebViewClient2.prepare(path, new Bundle(), MainBrowserActivity_New.this);
        	runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			webView.loadUrl(path);
        			logger.info("--- loadUrlInTopWebView path = " + path);
        		}
        	});
        }
    }
    
}
