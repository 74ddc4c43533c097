/*
 * Runs the main browsing screen: two WebViews inside a ViewFlipper show pages, and a slide-in
 * expandable menu is built from the module's logon JSON config plus menu data that pages send in.
 * A hidden top WebView performs server-side language switches. Pages reach native code through a
 * JavaScript interface named "hook" and through custom-scheme URLs, which handleHookUrl hands to
 * hook executors; both Hook objects are built with the Handler. onCreate calls initActivity, which
 * wires the views, loads the first URL and then calls prepareFunctions to enable the menu, logo,
 * logoff and region rows from config. updateMenuData does nothing until initMenu has created the
 * adapter. Fields such as currentWebView, currentLocale, menuVisible and menuState are shared
 * across all these paths and the gesture handling.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivarex.webtrends.json.Webtrend;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.LanguageListAdapter;
import com.melviza.hsbcpersonalbanking.adapter.MenuExpandableAdapter;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.task.BannerImageTask;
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
import com.melviza.hsbcpersonalbanking.menu.MenuLayout;
import com.melviza.hsbcpersonalbanking.menu.PostProcessManager;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateServiceReceiver;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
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
import com.melviza.hsbcpersonalbanking.util.hookaction.BackNavigationHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.ActivityResultListener;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.MailtoHandler;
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

import org.slf4j.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the browser screen, the activity is the gesture and touch listener for the web
 * views and menu areas, and the callback target for background tasks; handleCallback sends result
 * code 1 to the banner image handler.
 */
public class MainBrowserActivity extends HSBCActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, ActivityCallback {
	static final Logger LOG = new ClassLogger(MainBrowserActivity.class);

	/**
	 * Set at the end of onCreate, and read by the static isLoggedIn, which returns false while no
	 * instance has been created.
	 */
	private static MainBrowserActivity instance;

	/**
	 * menuState value meaning the language selector is hidden; the code uses 1 for the open
	 * selector, and updateMenuChevron picks the arrow icon from these two values.
	 */
	private static final int MODE_DEFAULT = 0x0;
	/**
	 * Static, so it is shared by every instance: it records which pair of flipper animations is
	 * installed, and the two setters only reload animations when this flag shows the other pair is
	 * active.
	 */
	private static boolean pushRightAnimation = true;

	/**
	 * Bundle key in pendingLogonInfo: handleUpdateLogonInfo stores a footer text under it, and
	 * updateMenuData later shows that text once and removes the key.
	 */
	private static final String UPDATED_LOGON_INFO_KEY = "updatedLogonInfo";

	OrientationHelper networkMonitor;

	private BaseWebViewClient2 menuBannerWebViewClient,topWebViewClient;
	private BaseWebChromeClient webViewChromeClient1,webViewChromeClient2,menuBannerChromeClient,topChromeClient;
	/**
	 * initActivity sets currentWebView to firstWebView, and switchWebView swaps it to whichever
	 * flipper child it shows; back handling, menu focus and callbacks all act on it.
	 */
	WebView firstWebView, secondWebView,currentWebView,menuBannerWebView;
	/**
	 * Created fresh by initTopWebView for each server language toggle. handleLogonResult hides and
	 * releases it and then sets it to null.
	 */
	private WebView topWebView;
	private View firstFlipperChild;
	private View secondFlipperChild;
	private View thirdFlipperChild;
	private View maskOnWebView,maskOnLanguageView;//cover main webview when menu opens
	/**
	 * Only assigned in setupLanguageList, so it stays null when no language switching is offered;
	 * hideLanguageSelector checks for that.
	 */
	private View languageSelectorView;
	ViewFlipper detailsFlipper;
	private ImageView logoImage;
	private ImageView arrowImage;
	private ExpandableListView menuListView;
	private MenuLayout menuLayout;
	ImageView menuBannerImage;
	private RelativeLayout menuBannerLayout;
	private View menuBannerHeader;
	/**
	 * Holds data that arrives before the menu can use it; it is created in initActivity, so it is
	 * never null once the screen is built.
	 */
	Bundle pendingLogonInfo;
	private Timer alertTimer;
	/**
	 * Built once per initActivity call and sent with every load made through loadUrlWithHook,
	 * loadUrlNoHook, loadBannerUrl and the top WebView.
	 */
	private Map<String, String> extraHeaders;

	MenuExpandableAdapter menuAdapter;
	/**
	 * Flat list of row maps made by buildMenuItemMap. A tag of 1 marks a group title and 0 a
	 * function row; the adapter groups rows by start index and count.
	 */
	ArrayList<HashMap<String, Object>> menuItems;
	Hook webHook;
	/**
	 * A separate hook object keeps the banner WebView's JavaScript calls tied to the banner view,
	 * because each hook remembers the view last loaded through its own load method.
	 */
	private Hook bannerHook;//hook for menu banner
	/**
	 * Menu definitions keyed by section or function id. initMenu reads them from
	 * personalLogonConfig once, and updateMenuData and handleLogonResult look rows up in them.
	 */
	private HashMap<String, PostLogonMenuItem> postLogonMenuItems;

	/**
	 * Locale code used for every label lookup. initActivity sets it to "en" when none is saved,
	 * and only switchLocale replaces it, after changeLocale succeeds.
	 */
	String currentLocale;
	private LocalisedString regionLocalisedString = null;

	private LinkedHashMap<String, LocaleSettings> localeStrings;
	private JSONObject personalLogonConfig;
	private String moduleId;
	/**
	 * Set in initActivity after the first page load starts; menu images, links and logo paths are
	 * resolved against it.
	 */
	String basePath;//provide root path of current locale
	
	private BaseWebViewClient2 mainWebViewClient,secondWebViewClient;
	
	private PopupWindow alertPopup;
	
	/**
	 * menuVisible tracks whether the slide menu is open; toggleMenu flips it, and back-key and
	 * fling handling read it.
	 */
	private boolean menuVisible = false;
	boolean firstShown = false;
	boolean logonFunction = false, loggedIn = false;
	/**
	 * Becomes true only when the module config has "menuItems"; most menu methods return early
	 * while it is false.
	 */
	private boolean menuEnabled = false;
	private ImageView webviewImage;
	public static final int MSG_UPDATE_UI = 1;
	public static final int MSG_REFRESH_MENU = 2;
	/**
	 * When true, a successful server language switch also reloads the menu banner page.
	 */
	boolean reloadBanner=true;

	Handler handler;
	Timer webViewTimer;
	private GestureDetector gestureDetector;

	/**
	 * Latest view that received a touch, recorded by onTouch so that onFling can tell menu swipes
	 * from swipes at the page edge.
	 */
	private View touchedView;

	/**
	 * Start URL taken from the launching intent and normalized; goBack reloads this URL instead of
	 * walking the WebView history.
	 */
	private String currentUrl = null;

	/**
	 * Fraction of screen width that the open menu covers. toggleMenu scrolls by width times (1 -
	 * 0.75), and the HTML banner gets 0.75 of the screen width.
	 */
	private double menuWidthRatio = 0.75;
	/**
	 * Zero means no load timer is running; showWebView also reads it to decide whether to hide the
	 * progress dialog.
	 */
	private long webViewTimeoutMs = 0;
	/**
	 * Either MODE_DEFAULT (selector hidden) or 1 (selector shown), kept in step with the
	 * selector's visibility.
	 */
	private int menuState = MODE_DEFAULT;

	LanguageListAdapter languageAdapter = null;

	static public boolean isLoggedIn(){
		return instance==null?false:instance.loggedIn;
	}

	/**
	 * Only drops the reference when the popup is showing, so a popup that was already dismissed
	 * elsewhere keeps its reference.
	 */
	final void dismissAlertPopup() {
		if(alertPopup != null && alertPopup.isShowing()) {
			alertPopup.dismiss();
			alertPopup = null;
		}
	}

	/**
	 * Cancels a pending AlertDismissTask; onDestroy calls it so the task cannot act on a destroyed
	 * screen.
	 */
	private void cancelAlertTimer() {
		if(alertTimer != null) {
			alertTimer.cancel();
			alertTimer = null;
		}
	}

	/**
	 * Counts the entities that share the current entity id.
	 */
	private int countMatchingAccounts() {
		// Compares each country code with the saved entity id; a null country list counts as 0.
		// showAccountHint opens the selector only for counts above 1.
		String currentEntity = EntityLoader.getEntityId(this), compareEntity;
		int size = 0;
		List<BranchInfo> entityList = app.getCountries();
		if (entityList != null) {
			for (int i = 0; i < entityList.size(); i++) {
				compareEntity = entityList.get(i).getCode();

				if (currentEntity.equals(compareEntity)) {
					size++;
				}
			}
		}
		return size;
	}

	private TimerTask webViewTimerTask = null;
	/**
	 * touchActive gates gesture detection in onTouch, together with loggedIn; setBackgroundState
	 * writes it under the activity lock.
	 */
	boolean touchActive = false;
	boolean flagTrue = true;
	/**
	 * The left-edge zone that opens the menu is the screen width divided by this value, capped at
	 * 60 px. For example, 1080/10 = 108 is capped to 60, while 480/10 = 48 stays 48.
	 */
	private int swipeDivisor = 10;


	/**
	 * True while the hidden top WebView is loading a language switch; handleLogonResult clears it.
	 */
	boolean togglingLanguage = false;
	
	/**
	 * Stored by updateMenuBanner and applied to the image banner when its download finishes in
	 * handleBannerResult.
	 */
	private String bannerDescription=null;
	
	/**
	 * The listeners are kept in fields so that every rebuild of the logoff, region and menu rows
	 * reattaches the same instances.
	 */
	private View.OnClickListener logoffClickListener = new LogoffClickListener(this);

	private View.OnClickListener languageClickListener = new LanguageToggleClickListener(this);

	private AdapterView.OnItemClickListener menuItemClickListener = new MenuItemClickListener(this);

	/**
	 * Touching outside cannot cancel the dialog; the number goes to the positive-button listener
	 * so it can tell which confirmation was accepted.
	 */
	private void showConfirmDialog(final int number, String title, String message, String okButtonLabel, String cancelButtonLabel) {
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton(okButtonLabel, new ConfirmDialogPositiveListener(this, number))
				.setNegativeButton(cancelButtonLabel, new CancelDialogClickListener(this)).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Wraps status "0000" and the selected locale in the page-supplied callback script and runs it
	 * in the current page.
	 */
	private void runLanguageCallback(Bundle bundle, String selectedLocale, String callbackJs) {
		String jsCode = BaseHook.buildCallbackJs(callbackJs, BaseHook.buildResult("0000", selectedLocale));
		LOG.info("ToggleLanguage callback js:{}", jsCode);
		currentWebView.loadUrl(jsCode);
	}

	public static void loadImageFromPath(ImageView imageview, String path) {
		if(!StringUtils.isEmpty(path)){
			Uri uri = Uri.parse(path);
			if(uri!=null){
				if(new File(uri.getPath()).exists()){
					imageview.setImageURI(uri);
				}else{
					imageview.setVisibility(View.GONE);
				}
			}
		}else{
			imageview.setVisibility(View.GONE);
		}
	}

	/**
	 * Mode 7 installs the push-left animations and mode 8 the push-right ones; any other mode
	 * keeps whatever pair is already set.
	 */
	private void animateFlipper(ViewFlipper flipper, int mode) {
		switch (mode) {
		case 7:
			setPushLeftAnimation(flipper);
			break;
		case 8:
			setPushRightAnimation(flipper);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs only before the first page has been shown. The region value is in seconds, so 20
	 * becomes 20000 ms; a negative value keeps the 15000 ms default, and 0 sends handler message
	 * 21 instead of scheduling a task.
	 */
	private void setupWebViewTimer(RegionalConfig regionConfig) {

		if (!firstShown) {// only run timer task before first shown webview
			long webViewTimer = 15 * 1000;// default WebView Timer
			if (regionConfig.getWebViewTimer() >= 0) {
				try {
					webViewTimer = regionConfig.getWebViewTimer() * 1000;
				} catch (Exception e) {
					LOG.info("Parse webViewTimer in the regionConfig error");
				}
			} else {
				LOG.info("webViewTimer is not set in Region file!");
			}

			this.webViewTimeoutMs = webViewTimer;
			LOG.info("webViewTimer = " + this.webViewTimeoutMs);
			if (0 != webViewTimeoutMs) {// Enable webView Timer,
										// if webViewTimeoutMs = 0,
										// remove webView Timer
				if (this.webViewTimer != null) {// avoid schedule
												// duplicated
					this.webViewTimer.cancel();
					this.webViewTimer = null;
				}
				this.webViewTimer = new Timer(); // create a timer
				this.webViewTimerTask = new WebViewTimerTask(this);// create task
				this.webViewTimer.schedule(this.webViewTimerTask, this.webViewTimeoutMs);
			} else {
				handler.sendEmptyMessage(21); // disable
												// webView
												// timer
			}
		}
	}

	/**
	 * Flips visibility and menuState together so that updateMenuChevron can choose the arrow. When
	 * opening, the selection is reset to -1 so that no row appears picked; callers update the
	 * chevron themselves.
	 */
	private void toggleLanguageSelector() {
		if(languageSelectorView.getVisibility() == View.VISIBLE) {
			menuState = MODE_DEFAULT;
			languageSelectorView.setVisibility(View.INVISIBLE);
		} else {
			menuState = 1;
			languageSelectorView.setVisibility(View.VISIBLE);
			if(languageAdapter != null) {
				languageAdapter.setSelectedPosition(-1);
				languageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Safe to call before setupLanguageList has run, which matters because toggleMenu calls it
	 * each time the menu opens.
	 */
	private void hideLanguageSelector() {
		if(languageSelectorView != null && languageSelectorView.getVisibility() == View.VISIBLE) {
			menuState = MODE_DEFAULT;
			languageSelectorView.setVisibility(View.INVISIBLE);
            updateMenuChevron();
		}
	}

	/**
	 * Unlike hideLanguageSelector, this has no null check, so it relies on setupLanguageList
	 * having found both selector views.
	 */
	final void closeLanguageSelector() {
		languageSelectorView.setVisibility(View.INVISIBLE);
		maskOnLanguageView.setVisibility(View.INVISIBLE);
		menuState = MODE_DEFAULT;
        updateMenuChevron();
	}

    /**
     * Sets the arrow icon and the spoken description together: toggle label plus the expand-state
     * label while open (menuState 1), or plus the fold-state label while closed.
     */
    private void updateMenuChevron() {
        if (menuState == 1) {
            arrowImage.setImageResource(R.drawable.ph_menu_chevron_up);
            findViewById(R.id.menu_country_item).setContentDescription(RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "languageToggle", currentLocale) + ","
                    + RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "expandState", currentLocale));
        } else if(menuState == MODE_DEFAULT) {
            arrowImage.setImageResource(R.drawable.ph_menu_chevron_down);
            findViewById(R.id.menu_country_item).setContentDescription(RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "languageToggle", currentLocale) + ","
                    + RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "foldState", currentLocale));
        }
    }

    /**
     * Builds a "javascript:" URL that calls the page's own back function from a string resource.
     * If that throws inside the page, it calls window.hook.sendMsg(10), so native code handles the
     * back press instead.
     */
    private void runPageBackFunction() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("javascript:try {").append(getString(R.string.page_back_func)).append("}catch(e){");
        buffer.append("window.").append("hook").append(".sendMsg(").append(10).append(")");
        buffer.append("}");
        currentWebView.loadUrl(buffer.toString());
    }

    /**
     * Strips any fragment before comparing, so with start URL ".../home" and page ".../home#top"
     * the two count as equal and the activity finishes. If there is history and the page differs,
     * it reloads the start URL instead.
     */
    final void goBack() {
        if (currentWebView == null) {
            finish();
        }
        String currentUrl=currentWebView.getUrl();
        if(currentUrl != null && currentUrl.indexOf("#")!=-1){
            currentUrl = currentUrl.substring(0,currentUrl.indexOf("#"));
        }
        if (currentWebView.canGoBack() &&this.currentUrl!=null && !this.currentUrl.equals(currentUrl)) {
            loadUrlWithHook(currentWebView, this.currentUrl);
            // Clearing history after the reload means later back presses cannot step into pages
            // visited before the start page.
            currentWebView.clearHistory();
            return;
        }
        finish();
        // The left-to-right transition runs after finish, so the closing screen animates in the
        // back direction.
        playLeftRightTransition();
    }


	/**
	 * Labels come from regional config, falling back to okText and cancelText when empty. For
	 * right-to-left layouts, custom message and title views are inflated; otherwise the plain
	 * message is used. Touching outside does not cancel the dialog.
	 */
	private Dialog createLogoffDialog() {
		String okButtonLabel = RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "logOffPositiveButton", currentLocale);
		String cancelButtonLabel = RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "logOffNegativeButton", currentLocale);
		String title = RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "logOffTitle", currentLocale);
		String positiveLabel = !StringUtils.isEmpty(okButtonLabel).booleanValue() ? okButtonLabel : okText;
		if (StringUtils.isEmpty(cancelButtonLabel)) {
			cancelButtonLabel = cancelText;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(!app.isRightToLeft()){
			builder.setMessage(logOffMessage);
		}else{
			LayoutInflater inflater = LayoutInflater.from(this);
			View messageView = inflater.inflate(R.layout.logoff_dialog_message, null);
			((TextView)messageView.findViewById(R.id.tv_logoff_message)).setText(logOffMessage);
			builder.setView(messageView);
			View titleView = inflater.inflate(R.layout.logoff_dialog_title_r, null);
			((TextView)titleView.findViewById(R.id.tv_logoff_title)).setText(title);
			builder.setCustomTitle(titleView);
		}

		builder.setPositiveButton(positiveLabel, new LogoffPositiveClickListener(this)).setNegativeButton(cancelButtonLabel, new LogoffNegativeClickListener(this));
    		if (!StringUtils.isEmpty(title)) {
    			builder.setTitle(title);
    		}
    		Dialog dialog = builder.create();
    		dialog.setCanceledOnTouchOutside(false);
    		return dialog;
	}

	/**
	 * Acts when nothing has been shown yet or the current view is still hidden. The progress
	 * dialog is hidden here only when a load timer is configured, and firstShown stops
	 * setupWebViewTimer from scheduling again.
	 */
	final void showWebView() {
		if (!firstShown || currentWebView.getVisibility() == View.INVISIBLE) {
			currentWebView.setVisibility(View.VISIBLE);// show the hidden webview
			if (0 != webViewTimeoutMs) {
				hideProgressDialog();
			}
			firstShown = true;
		}
	}

	/**
	 * Reads width and height from the first "sizeRatio" entry of the banner config and divides
	 * them as doubles: 600 by 200 gives 3.0, and 640 by 160 gives 4.0. The ratio stays 3 when the
	 * entry is missing, non-positive or unreadable.
	 */
	private double getBannerAspectRatio() {
		double height, width;
		double aspectRatio = 3;
		try {
			if (personalLogonConfig.has("menuBanner")) {
				JSONObject menuBanner = MenuConfig.getMenuBanner(personalLogonConfig);
				if (menuBanner.has("sizeRatio")) {
					JSONArray array = menuBanner.getJSONArray("sizeRatio");
					JSONObject diamension = array.getJSONObject(0);
					width = diamension.getLong("width");
					height = diamension.getLong("height");
					if (height > 0 && width > 0) {
						aspectRatio = width / height;
					}
				}
			}
		} catch (Exception e) {
			LOG.error("Get banner dimension error", e);
		}
		return aspectRatio;
	}

	/**
	 * When only one locale entry exists but at least two countries are configured, the region row
	 * shows the region title instead of a locale label.
	 */
	private void updateAccountText() {
		if (localeStrings.size() == 1 && app.getCountries().size() >= 2) {
			((TextView) findViewById(R.id.text)).setText(app.getRegionTitle());
		}
	}

	/**
	 * Prefers the per-locale logo array, taking the first entry keyed by currentLocale, and
	 * otherwise a single "img" string. It returns null when neither key exists or parsing fails.
	 */
	private String getMenuHeaderUrl(JSONObject logoJsonObject) {
		String hsbcLogoUrl = null;
		try {
			if(logoJsonObject != null && logoJsonObject.has("hsbclogo")){
				hsbcLogoUrl = JsonUtil.getFirstJsonNodeByKey(logoJsonObject.getJSONArray("hsbclogo"), currentLocale);
				LOG.info("=================support multiple lan logo url:{}", hsbcLogoUrl);
			}else if(logoJsonObject != null && logoJsonObject.has("img")){
				hsbcLogoUrl = logoJsonObject.getString("img");
				LOG.info("=================simple lan logo url:{}", hsbcLogoUrl);
			}
		} catch (Exception e) {
			LOG.error("getMenuHeaderUrl error", e);
		}
		return hsbcLogoUrl;
	}

	/**
	 * Marks the tapped row as selected, then starts the server-side switch for the locale id at
	 * that position.
	 */
	void selectLanguage(final int position) {
		languageAdapter.setSelectedPosition(position);
		languageAdapter.notifyDataSetChanged();

		String newLocale = languageAdapter.getIdAt(position);
		toggleServerLanguage(newLocale);
	}

	/**
	 * Expects data JSON with a duration in seconds and a message list whose first entry has
	 * "desc". A duration of 5 schedules AlertDismissTask after 5000 ms. An empty desc or a parse
	 * failure shows nothing.
	 */
	void showNewMessageNotify(Bundle bundle) {
		String data = null;
		if (bundle != null && bundle.getString("data") != null) {
			data = bundle.getString("data");
		}
		if (data != null) {
			try {
				NewMessageNotifyJson notifyJson = JsonUtil.getObjectFromJson(data, NewMessageNotifyJson.class);
				long duration = notifyJson.getDuration();
				if (notifyJson.getMessage() != null && (HashMap) notifyJson.getMessage().get(0) != null) {
					String desc = (String) ((HashMap) notifyJson.getMessage().get(0)).get("desc");
					if (!StringUtils.isEmpty(desc)) {
						showAlertPopup(desc);
						alertTimer = new Timer();
						alertTimer.schedule(new AlertDismissTask(this), duration * 1000L);
					}
				}
			} catch (Exception e) {
				LOG.error("Init Alert Message Notify error");
			}
		}
	}

	/**
	 * Resolves "url" from the data JSON against basePath, loads it with the extra headers, and
	 * closes the menu if it is open; errors are only logged.
	 */
	void openMainBrowserInApp(Bundle bundle) {
		String data = null;
		if (bundle != null && bundle.getString("data") != null) {
			data = bundle.getString("data");
		}
		try {
			if (!StringUtils.isEmpty(data)) {
				String url = String.valueOf(new JSONObject(data).get("url"));
				if (!StringUtils.isEmpty(url)) {
					String resolvedUrl = AppStartup.resolvePath(url, basePath);
					loadUrlWithHook(currentWebView, resolvedUrl);
					if (menuVisible) {
						toggleMenu();
					}
				} else {
					LOG.error("openMainBrowserInAppURL is null");
				}
			} else {
				LOG.error("openMainBrowserInAppData parameter is null");
			}
		} catch (Exception e) {
			LOG.error("openMainBrowserInAppData erorr:{}", e.getMessage());
		}
	}

	private void updateMenuHtmlBanner(Bundle bundle) {
		String data = null;
		if (bundle != null && bundle.getString("data") != null) {
			data = bundle.getString("data");
		}
		try {
			if (menuEnabled) {
				if (!StringUtils.isEmpty(data)) {
					JSONObject json = new JSONObject(data);
					String bannerUrl = String.valueOf(json.get("url"));
					if (!StringUtils.isEmpty(bannerUrl)) {
						int screenWidth = DensityUtil.getScreenWidth(this);
						double aspectRatio = getBannerAspectRatio();
						int bannerWidth = (int) (menuWidthRatio * screenWidth);
						menuBannerWebView.getLayoutParams().height = (int) (bannerWidth / aspectRatio);
						menuBannerWebView.getLayoutParams().width = bannerWidth;
						menuBannerWebView.setVisibility(View.VISIBLE);
						String url = UrlUtils.normalize(bannerUrl);
						LOG.info("============banner URL:{}", url);
						if (url.startsWith("file://")) {
							url = AppStartup.resolvePath(url, basePath);
						}
						if (json.has("bannerDescription")) {
							String description = String.valueOf(json.get("bannerDescription"));
							menuBannerWebView.setContentDescription(description);
						}
						loadBannerUrl(menuBannerWebView, url);
					} else {
						LOG.error("webBannerURL is null");
					}
				} else {
					LOG.error("UpdateMenuHtmlBanner parameter is null");
				}
			}
		} catch (Exception e) {
			LOG.error("update menu html bannar erorr:{}", e.getMessage());
		}
	}

	/**
	 * Full-width popup anchored to the bottom of the menu container; the text is set after the
	 * popup is shown, using the view it inflated.
	 */
	private void showAlertPopup(String message) {
		View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.menu_email_notify, null);
		alertPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView messageText = (TextView) popupView.findViewById(R.id.tv_email_notifty);
		alertPopup.showAtLocation((View) findViewById(R.id.menucontainer), Gravity.BOTTOM, 0, 0);
		messageText.setText(message);
	}

	/**
	 * Switches the locale locally, with no server round trip. On success it runs the page callback
	 * with "0000" and notifies ModuleLauncher. An empty, unchanged or failing locale sends status
	 * "P003" to the callback instead.
	 */
	void handleToggleLanguage(Bundle bundle) {
		if (bundle != null) {
			String newLocale = bundle.getString("locale");
			String jsCode = bundle.getString("callbackjs");
			boolean result = switchLocale(bundle);
			if (result) {
				runLanguageCallback(bundle, newLocale, jsCode);
				ModuleLauncher.onLanguageChanged(app);
			} else {
				jsCode = BaseHook.buildCallbackJs(jsCode, BaseHook.buildStatus("P003"));
				currentWebView.loadUrl(jsCode);
				LOG.error("Fail to execute the ToggleLanguage api:{}", jsCode);
			}
		}
	}

	/**
	 * Resolves the logo URI and decodes the file if it exists, otherwise uses the default logo. It
	 * then aligns the logo left for left-to-right, or right with FIT_END for right-to-left.
	 * Passing 0 to addRule clears the opposite rule, so a later direction change does not leave
	 * both rules set.
	 */
	private void initMenuLogo(String logoUri) {
		try {
			String logoPath = AppStartup.resolvePath(logoUri, basePath);
			LOG.info("path:{}", logoPath);
			Uri uri = Uri.parse(logoPath);
			String path = uri.getPath();
			if (new File(path).exists()) {
				setLogoFromPath(path);
			} else {
				LOG.info("logo file not exist:{}", logoPath);
				setDefaultLogo();
			}
			findViewById(R.id.menu_bar).setContentDescription(RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "logoText", currentLocale));
			logoImage = (ImageView) findViewById(R.id.logo_image);
			RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
			if(!app.isRightToLeft()){
				logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else {
				logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				logoImage.setScaleType(ImageView.ScaleType.FIT_END);
			}
			logoImage.setLayoutParams(logoParams);
		} catch (Exception e) {
			LOG.info("initMenuLogo exception:{}", e);
			setDefaultLogo();
		}
	}

	/**
	 * Runs after the hidden top WebView's language switch. The top view is always released first.
	 * The new locale is committed only when the result is "true" and switchLocale reports a real
	 * change; otherwise currentLocale is saved again, reverting the early save in
	 * toggleServerLanguage.
	 */
	void handleLogonResult(Bundle bundle) {
		boolean loadFailed = true;
		togglingLanguage = false;
		topWebView.setVisibility(View.GONE);
		ModuleLauncher.releaseWebView(topWebView,topWebViewClient,topChromeClient);
		topWebView=null;
		if (bundle != null && "true".equalsIgnoreCase(bundle.getString("result"))) {
			boolean result = switchLocale(bundle);
			if (result) {
				handler.sendEmptyMessage(MSG_UPDATE_UI);
				// Passing false makes the footer come from pendingLogonInfo rather than from the
				// menu data itself.
				updateMenuData(pendingLogonInfo, false);
				ModuleLauncher.onLanguageChanged(app);
				PostProcessManager manager = new PostProcessManager(this);
				String menuId = manager.getToggleLanguageMenuId();
				if (!StringUtils.isEmpty(menuId)) {
					PostLogonMenuItem menuItem = postLogonMenuItems.get(menuId);

					// toggleReload 0 loads the item's link for the new locale, 1 reloads the
					// current page, and other numbers do nothing. A null value, or having no
					// language-toggle menu id, reloads the page.
					Integer reload = menuItem.getToggleReload();
					if (reload != null){
						int toggleReload = reload.intValue();
						switch (toggleReload) {
							case 0:
								String url = menuItem.getLink(currentLocale);
								url = AppStartup.resolvePath(url,basePath);
								if (!StringUtils.isEmpty(url)) {
									loadUrlWithHook(currentWebView, url);
								}
								break;
							case 1:
								currentWebView.reload();
								break;
						}
					}else{
						currentWebView.reload();
					}

				}else{
					currentWebView.reload();
				}
				if(reloadBanner){
					menuBannerWebView.reload();
				}
				loadFailed = false;
			}
		} else {
			saveLocale(currentLocale);
		}
		// The progress dialog shown by toggleServerLanguage is hidden here only on the failure
		// path.
		if (loadFailed) {
			hideProgressDialog();
		}
	}

	/**
	 * Uses the first entry of the logoff "label" array for the locale; an empty label hides both
	 * the text and its row. The logout icon is then mirrored for right-to-left layouts.
	 */
	private void prepareLogoffItem(String locale) {
		try {
			TextView logoffText = (TextView) findViewById(R.id.tv_logoff);
			View logoffRl = findViewById(R.id.rl_replace_logoffBtn);
			if (personalLogonConfig.has("logoffbutton")) {
				JSONObject menuLogoff = MenuConfig.getMenuLogoff(getBaseContext(), personalLogonConfig, true);
				String label = menuLogoff.getJSONArray("label").getJSONObject(0).getString(locale);
				if (!StringUtils.isEmpty(label)) {
					logoffText.setText(label);
					String logoffDesc = RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "buttonText", currentLocale);
					if(StringUtils.isNotEmpty(logoffDesc)){
						logoffText.setContentDescription(label+", "+logoffDesc);
					}
				} else {
					logoffText.setVisibility(View.GONE);
					logoffRl.setVisibility(View.GONE);
				}
				logoffText.setOnClickListener(logoffClickListener);
			}
			//processing icon panel in the logoff bottom line
			ImageView ivLogout = (ImageView)findViewById(R.id.iv_logout);
			RelativeLayout.LayoutParams ivLoParams = (RelativeLayout.LayoutParams)ivLogout.getLayoutParams();
			if(!app.isRightToLeft()){
				logoffText.setGravity(Gravity.CENTER_VERTICAL);
				ivLoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				ivLoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{
				logoffText.setGravity(Gravity.RIGHT);
				ivLoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				ivLoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			ivLogout.setLayoutParams(ivLoParams);
		} catch (Exception e) {
			LOG.error("prepareLogoffItem error", e);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void prepareRegionItem(String locale) {
		try {
			View pre = findViewById(R.id.menu_country_item);
			View bottom = findViewById(R.id.v_divider_bottom);
			TextView regionTextView = (TextView) findViewById(R.id.text);
			ImageView iconImageView = (ImageView) findViewById(R.id.img_pre);
			arrowImage = (ImageView) findViewById(R.id.img_arrow);
			if (personalLogonConfig.has("menuRegion")) {
				
				JSONObject menuRegion = MenuConfig.getMenuRegion(personalLogonConfig);
				int display = menuRegion.getInt("display");
				
				loadImageFromPath(iconImageView, AppStartup.resolvePath(StringUtils.optString(menuRegion, "img") ,basePath));
				if (display == 1) {
					String contentDescription = null;

					JSONArray regionLabelJsonArray = menuRegion.getJSONArray("label");
					
					// "languageLabel" holds the names shown in the language list; when absent, the
					// region's own label array is reused.
					JSONArray languageLabelJsonArray = menuRegion.has("languageLabel") ? menuRegion.getJSONArray("languageLabel") : regionLabelJsonArray;
					
					if (languageLabelJsonArray != null && languageLabelJsonArray.length() > 0) {
						ArrayList<HashMap<String, Object>> languages = app.getRegionalConfig().getLanguages();
						if (languages != null && languages.size() > 0) {
							// The language list is built from the first language entry's "orders".
							// With one locale it cannot change, so the arrow is hidden.
							ArrayList orders = (ArrayList) languages.get(0).get("orders");
							if (orders != null && orders.size() > 0) {
								ImageView arrowRuleImage = (ImageView) findViewById(R.id.img_arrow);
							    if (menuState == MODE_DEFAULT) {//init stage and after process language toggle not change menu
	                                arrowRuleImage.setImageResource(R.drawable.ph_menu_chevron_down);
	                                contentDescription = RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "languageToggle", currentLocale) + ","
	                                        + RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "foldState", currentLocale);
	                                pre.setContentDescription(contentDescription);
							    }
                               
                                    //the other language can change
                                    if (orders.size() > 1) {
                                        setupLanguageList(orders, languageLabelJsonArray, menuRegion);
                                        pre.setOnClickListener(languageClickListener);
                                    } else { // the locale can't change.
                                        arrowRuleImage.setVisibility(View.GONE);
                                    }
							}
						}
					}
					String locationName = regionLabelJsonArray.getJSONObject(0).getString(locale);
					if (!StringUtils.isEmpty(locationName)) {
						regionTextView.setText(locationName);
					} else {
						regionTextView.setVisibility(View.GONE);
					}
					
					//set menuRegion contentDescription
		            pre.setContentDescription(regionTextView.getText().toString() + "," + contentDescription);
				} else if (display == 0) {
					pre.setVisibility(View.GONE);
					bottom.setVisibility(View.GONE);
				}
			}else{
				LOG.warn("No config for regionMenu");
				iconImageView.setImageResource(R.drawable.menu_country_icon);
				String defaultRegionLabel = EntityLoader.getLocalizedLabel(this, locale, getLocalisedString(locale));
				((ImageView) findViewById(R.id.img_arrow)).setVisibility(View.GONE);
				regionTextView.setText(defaultRegionLabel);
				iconImageView.setImageResource(R.drawable.menu_country_icon);
			}
			// Runs on both config paths, so a single-locale, multi-country setup always ends with
			// the region title.
			updateAccountText();
			RelativeLayout.LayoutParams countryParams = (RelativeLayout.LayoutParams)regionTextView.getLayoutParams();
			RelativeLayout.LayoutParams countryIMageParams= (RelativeLayout.LayoutParams)iconImageView.getLayoutParams();
			RelativeLayout.LayoutParams countryImageArrowParams= (RelativeLayout.LayoutParams)arrowImage.getLayoutParams();
			// Each rule is set on one side and cleared on the other, so rebuilding after a
			// direction change does not leave conflicting alignments.
			if(!app.isRightToLeft()){
				regionTextView.setGravity(Gravity.NO_GRAVITY);
				countryParams.addRule(RelativeLayout.CENTER_VERTICAL);
				countryIMageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				countryIMageParams.addRule(RelativeLayout.LEFT_OF,0);
				countryIMageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				countryImageArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				countryImageArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				countryImageArrowParams.addRule(RelativeLayout.LEFT_OF,R.id.text);
			}else {
				regionTextView.setGravity(Gravity.RIGHT);
				countryParams.addRule(RelativeLayout.CENTER_VERTICAL,0);
				countryIMageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				countryIMageParams.addRule(RelativeLayout.LEFT_OF,R.id.text);
				countryIMageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				countryImageArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				countryImageArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				countryImageArrowParams.addRule(RelativeLayout.LEFT_OF,0);
			}
			regionTextView.setLayoutParams(countryParams);
			iconImageView.setLayoutParams(countryIMageParams);
			arrowImage.setLayoutParams(countryImageArrowParams);
		} catch (Exception e) {
			LOG.error("prepare region item error", e);
		}
	}

	/**
	 * Returns true only when the bundle carries a non-empty locale that differs from currentLocale
	 * and changeLocale succeeds. If changeLocale throws, it reapplies currentLocale and returns
	 * false, so the old labels stay in place.
	 */
	private boolean switchLocale(Bundle bundle) {
		try {
			String newLocale = null;
			if (bundle != null && bundle.getString("locale") != null) {
				newLocale = bundle.getString("locale");
			}
			if (!StringUtils.isEmpty(newLocale) && !newLocale.equals(currentLocale)) {
				try {
					changeLocale(newLocale);
					currentLocale = newLocale;
					return true;
				} catch (Exception e) {
					changeLocale(currentLocale);
				}
			}
		} catch (Exception e) {
			LOG.info("languageSwitch exception:{}", e.getMessage());
		}
		return false;
	}

	/**
	 * Saves the locale first, rebuilds the menu views and a new top WebView, then loads the
	 * locale's logon URL in that hidden view. handleLogonResult later commits or reverts the
	 * change. With no URL, only the save and the rebuild happen.
	 */
	private void toggleServerLanguage(String newLocale) {
		saveLocale(newLocale);
		initMenu();
		initTopWebView();
		String url = RegionalConfigUtil.getSaasAwareUrl(getBaseContext(), personalLogonConfig, newLocale);
		if (!StringUtils.isEmpty(url)) {
			url = AppStartup.resolvePath(url, basePath);
			LOG.warn("toggle server language:{}", url);
			showProgressDialog();
			togglingLanguage = true;
			topWebView.loadUrl(url, extraHeaders);
			toggleMenu();
		}
	}

	/**
	 * The order matters: persist, then parse (throwing on an unparseable code so switchLocale can
	 * roll back), apply the app locale, drop cached dialogs so they are rebuilt with new strings,
	 * reload strings, and relabel the region and logoff rows.
	 */
	private void changeLocale(String newLocale) throws Exception {
		EntityLoader.saveLocale((Context) this, newLocale);
		Locale locale = EntityLoader.parseLocale(newLocale);
		if (locale == null) {
			throw new Exception("locale can not be null");
		}
		EntityLoader.setAppLocale(this, locale);
		removeAllDialogs();
		loadLocalisedStrings(newLocale);
		LOG.info("==========change locale to:{}", newLocale);
		prepareRegionItem(newLocale);
		prepareLogoffItem(newLocale);
	}

	public void closeMenuIfOpen() {
		if (menuVisible) {
			toggleMenu();
		}
	}

	/**
	 * Shows child 0 unless it is already displayed, otherwise child 1. So child 0 goes to 1, and
	 * child 1 or 2 goes back to 0. currentWebView follows the shown child.
	 */
	public void switchWebView() {
			animateFlipper(detailsFlipper, 8);
			if (detailsFlipper.getDisplayedChild() != 0) {
				currentWebView = firstWebView;
				detailsFlipper.setDisplayedChild(0);
			} else if (detailsFlipper.getDisplayedChild() != 1) {
				currentWebView = secondWebView;
				detailsFlipper.setDisplayedChild(1);
			}
	}

	public void onVoidCallback() {
		// no need do anything
	}


	/**
	 * Empties the row list in place and resets the adapter, footer and mask. The adapter keeps the
	 * same list object that updateMenuData later replaces.
	 */
	public void clearMenuData() {
		if (!menuEnabled)
			return;
		if (menuItems != null && menuItems.size() > 0)
			menuItems.clear();
		if (menuAdapter != null) {
			menuAdapter.clear();
			menuAdapter.setMenuData(menuItems);
			setFooterText("");
			maskOnWebView.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Adds a fresh transparent WebView to an invisible panel, so its page loads and cookies are
	 * set without being seen.
	 */
	public void initTopWebView() {
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topWebviewPanel);
		topWebView = new WebView(this);
		topWebView.setBackgroundColor(Color.TRANSPARENT);
		topLayout.setVisibility(View.INVISIBLE);
		topLayout.addView(topWebView);
		setupWebView(topWebView);
		topWebViewClient = new TopWebViewClient(this, this, 0, 1, 3);
		topChromeClient = new BaseWebChromeClient(this);
		topWebView.setWebViewClient(topWebViewClient);
		topWebView.setWebChromeClient(topChromeClient);
	}

	/**
	 * Loads the config lazily. The adapter and its listeners are created only once, and the banner
	 * header and footer are added only once because of their count checks. menuItems, however, is
	 * replaced on every call.
	 */
	public void initMenu() {
		if (!menuEnabled)
			return;

		if (personalLogonConfig == null) {
			personalLogonConfig = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
			if (personalLogonConfig == null) {
				return;
			}
		}

		try {
			if (personalLogonConfig.has("menuItems")) {
				menuItems = new ArrayList<HashMap<String, Object>>();
				if (postLogonMenuItems == null) {
					postLogonMenuItems = MenuConfig.getMenuMap(personalLogonConfig);
				}
				initMenuBanner();
				initMenuFooter();
				if (menuAdapter == null) {
					menuAdapter = new MenuExpandableAdapter(this, menuItems, MenuConfig.getMenuTheme(personalLogonConfig));
					menuListView.setAdapter(menuAdapter);
					menuListView.setGroupIndicator(null);
					menuListView.setOnItemClickListener(menuItemClickListener);
					menuListView.setOnChildClickListener(new MenuChildClickListener(this));
				}
				menuAdapter.setRtlLayout(app.isRightToLeft());
			}
		} catch (Exception e) {
			LOG.error("Init menu error", e);
		}
	}

	/**
	 * The header is inflated only when the list has none. The banner "display" value defaults to
	 * 1, meaning shown, when it cannot be read.
	 */
	public void initMenuBanner() {
		if (this.menuListView.getHeaderViewsCount() < 1) {
			menuBannerHeader = LayoutInflater.from(this).inflate(R.layout.menu_banner, null);

			menuBannerWebView = (WebView) menuBannerHeader.findViewById(R.id.img_change_webview);
			menuBannerWebView.setFocusableInTouchMode(true);
			menuBannerImage = (ImageView) menuBannerHeader.findViewById(R.id.img);
			menuBannerLayout = (RelativeLayout) menuBannerHeader.findViewById(R.id.menu_banner_layout);
			menuBannerWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			setupBannerWebView(menuBannerWebView);

			JSONObject menuBannerObj = MenuConfig.getMenuBanner(personalLogonConfig);
			int display;
			try {
				display = menuBannerObj.getInt("display");
			} catch (Exception e) {
				LOG.error("SCM banner can't get the display value", e);
				display = 1;
			}

			if (display == 1) {
				menuBannerHeader.setVisibility(View.VISIBLE);
			} else {
				menuBannerHeader.setVisibility(View.GONE);
			}

			menuBannerWebViewClient = new MenuBannerWebViewClient(this, this, 0, 1, 3);
			menuBannerChromeClient = new MenuBannerChromeClient(this,this);
			menuBannerWebView.setWebViewClient(menuBannerWebViewClient);
			menuBannerWebView.setWebChromeClient(menuBannerChromeClient);

			menuListView.addHeaderView(menuBannerHeader, null, true);
		}
	}

	/**
	 * Added as a non-selectable footer, chosen by layout direction; setFooterText later finds its
	 * text view by id.
	 */
	public void initMenuFooter() {
		if (this.menuListView.getFooterViewsCount() < 1) {
			View menuFooter;
			if(!app.isRightToLeft()){
				menuFooter = LayoutInflater.from(this).inflate(R.layout.menu_footer, null);
			}else {
				menuFooter = LayoutInflater.from(this).inflate(R.layout.menu_footer_r, null);
			}
			menuListView.addFooterView(menuFooter, null, false);
		}
	}

	/**
	 * Opening shows the mask, moves screen-reader focus from the page to the mask, and scrolls so
	 * the menu covers 75%: width 1000 scrolls to 250. Closing scrolls by the full width to hide
	 * the menu and gives focus back to the current page.
	 */
	public void toggleMenu() {
		if (!menuEnabled)
			return;
		
		if (!menuVisible) {
			maskOnWebView.setVisibility(View.VISIBLE);
			Animation menuAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_push_right);
			Animation contentAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_push_right);
			if (Build.VERSION.SDK_INT >= 16) {
				maskOnWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				currentWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			LinearLayout menulayout = (LinearLayout) findViewById(R.id.menu);
			FrameLayout mainContainer = (FrameLayout) findViewById(R.id.maincontainer);
			menulayout.startAnimation(menuAnimation);
			mainContainer.startAnimation(contentAnimation);
			menulayout.setFocusable(true);
			menulayout.setFocusableInTouchMode(true);
			menulayout.requestFocus();
			menulayout.requestFocusFromTouch();
			menuLayout.scrollTo((int) (menuLayout.getWidth() * (1 - menuWidthRatio)), 0);
			menuVisible = true;
			// A selector left open the last time is closed, so each opening starts with the plain
			// menu.
			hideLanguageSelector();
			logoImage = (ImageView) findViewById(R.id.logo_image);
			logoImage.requestFocus();
		} else {
			Animation menuAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_push_left);
			Animation contentAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_push_left);
			LinearLayout menulayout = (LinearLayout) findViewById(R.id.menu);
			FrameLayout mainContainer = (FrameLayout) findViewById(R.id.maincontainer);
			menulayout.startAnimation(contentAnimation);
			mainContainer.startAnimation(menuAnimation);
			menuLayout.scrollTo(menuLayout.getWidth(), 0);
			maskOnWebView.setVisibility(View.INVISIBLE);
			if (Build.VERSION.SDK_INT >= 16) {
				currentWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				maskOnWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			currentWebView.setFocusable(true);
			currentWebView.setFocusableInTouchMode(true);
			currentWebView.requestFocus();
			currentWebView.requestFocusFromTouch();


			menuVisible = false;
		}
	}

	public void logCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		LOG.info("cookie present=" + (cookieManager.getCookie(currentUrl) != null));
	}

	public void sendRefreshMessage() {
		handler.sendEmptyMessage(MSG_REFRESH_MENU);

	}

	public void setCookiePolicy() {
		try {
			CookieCleaner cleaner = CookieCleaner.getInstance(this);
			if (app.getBuildTag() != null) {
				cleaner.setPolicy(app.getBuildTag());
			}
		} catch (Exception e) {
			LOG.error("Set cookie policy error", e);
		}
	}

	/**
	 * True only when the auto-logoff setting is on, the page has set a non-empty logoff flag, and
	 * that flag is not in the suppress list. onPause uses this before posting the logoff URL.
	 */
	public boolean isLogOffEnabled() {
		boolean isEnabled = SoftTokenBridge.isAutoLogoffEnabled(this);
		LOG.info("isEnabled = " + isEnabled);
		List suppressList = SoftTokenBridge.getSuppressList(this);
		LOG.info("suppressList =" + suppressList);
		return  isEnabled && !"".equals(webHook.getLogOffFlag()) && suppressList.indexOf(webHook.getLogOffFlag()) == -1;
	}

	/**
	 * Width in pixels of the current display metrics, which follows the orientation.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * Stops the keep-alive hook only while it is enabled, clearing the flag first.
	 */
	protected void stopKeepAlive() {
		KeepAliveHook api = (KeepAliveHook)HookApiFactory.getHookApi("ShouldKeepAliveWithPeriod");

		if (api.isKeepAliveEnabled()) {
			api.setKeepAliveEnabled(false);
			api.stopKeepAlive();

		}
	}

	/**
	 * onStop calls this when the app runs in the background.
	 */
	protected void stopEventListener() {
		TimerManager.getInstance().stop();

	}

	/**
	 * After a return from the background, a logged-in page is sent any event script queued in
	 * TimerManager. Blank scripts are skipped.
	 */
	protected void runPendingEventJs() {
		if (isLoggedIn()) {
			String eventJs = TimerManager.getInstance().getEventJs();
			LOG.info("@@@ eventjs = " + eventJs);
			if (eventJs != null && eventJs.trim().length() > 0) {
				loadUrlNoHook(currentWebView, eventJs);
			}
		}
	}

	/**
	 * Opens the language selector and its mask only when more than one country shares the current
	 * entity id.
	 */
	public void showAccountHint() {
		if(countMatchingAccounts()>1){
			maskOnLanguageView.setVisibility(View.VISIBLE);
			toggleLanguageSelector();
            updateMenuChevron();
		}
	}
	
	/**
	 * Finds the stored entity's locale settings and returns its label for the parsed locale; it
	 * returns null when the entity or the locale is not found.
	 */
	public String getLocalisedString(String locale){
        LocaleSettings localeSettings = EntityLoader.findStoredEntity(this, localeStrings);
        if (localeSettings != null) {
            Locale newLocale = EntityLoader.parseLocale(locale);
            if (newLocale != null) {
                return localeSettings.labelFor(newLocale);
            }
        }
        return null;

    }
	
	public String getConfigValue(String key, String defaultValue){
		CookieCleaner cleaner = CookieCleaner.getInstance(this);
		return cleaner.getValue(key,defaultValue);
	}
	
	/**
	 * Missing values are stored as a single space so that the adapter always finds a string;
	 * "funcId" is left out when null. The "tag" key carries the row type.
	 */
	public HashMap<String,Object> buildMenuItemMap(String labelText, Object inlineImage, String inlineLinkValue, int type, String functionId){
		
		HashMap<String, Object> itemMap = new HashMap<String, Object>();
		
		if (inlineImage != null) {
			itemMap.put("img", inlineImage);
		} else {
			itemMap.put("img", " ");
		}

		if (labelText != null) {
			itemMap.put("desc", labelText);
		} else {
			itemMap.put("desc", " ");
		}

		if (inlineLinkValue != null) {
			itemMap.put("link", inlineLinkValue);
		} else {
			itemMap.put("link", " ");
		}
		if(functionId != null ){
			itemMap.put("funcId", functionId);
		}
		itemMap.put("tag", type);
		return itemMap;
	}
	
	/**
	 * A null URI leaves the current logo unchanged.
	 */
	public void setLogoUri(Uri logoUri) {
		logoImage=(ImageView) findViewById(R.id.logo_image);
		if(logoUri != null){
			logoImage.setFocusableInTouchMode(true);
			logoImage.setImageURI(logoUri);
		}
	}
	
	/**
	 * Reads the "funtionUrl" key exactly as spelled and loads it in the current page with headers.
	 */
	protected void loadFunctionUrl(Bundle bundle){
		if (bundle != null) {
			String functionUrl = bundle.getString("funtionUrl");
			if (functionUrl != null) {
				loadUrlWithHook(currentWebView,functionUrl);
			}
		}
	}

	/**
	 * Rebuilds the menu from the page's "menuList" plus configured extra entries. updateLogonInfo
	 * true takes the footer from the data; false takes it from pendingLogonInfo.
	 */
	public void updateMenuData(Bundle bundle, boolean updateLogonInfo) {
		if (!menuEnabled)
			return;
		String menuStr = "";
		if (bundle != null && bundle.getString("data") != null) {
			menuStr = bundle.getString("data");
		}
		LOG.info("menuStr:{}", menuStr);
		if (menuStr != null) {
			try {
				// Remembers the expanded groups so that a rebuild keeps them open; the value stays
				// null while no adapter exists.
				int[] originalPositions = null;
				if (menuAdapter != null) {
					originalPositions = menuAdapter.getExpandedGroups(menuListView);
				}
				clearMenuData();
				if (menuAdapter == null) {
					return;
				}
				menuItems = new ArrayList<HashMap<String, Object>>();
				JSONObject json = new JSONObject(menuStr);
				JSONArray menuList = json.getJSONArray("menuList");
				boolean isReduced = false;
				boolean isPadLock = false;
				try {
					if (json.has("menuStatus")) {
						JSONArray menuStatus = json.getJSONArray("menuStatus");
						// Only the first "menuStatus" entry is read: isReduced 1 makes the adapter
						// flat and expands every group, and isPadlocked 1 shows lock icons.
						if (1 == menuStatus.getJSONObject(0).optInt("isReduced")) {
							isReduced = true;
						}
						if (1 == menuStatus.getJSONObject(0).optInt("isPadlocked")) {
							isPadLock = true;
						}
					}
				} catch (JSONException e1) {
					LOG.error("Get menu status setting failed");
				}

				menuAdapter.setFlat(isReduced);
				menuAdapter.setLockIconVisible(isPadLock);

				// Configured "other", extra-group and logoff entries are appended after the page's
				// own list, so they always appear last.
				JSONArray otherFunctionArray = MenuConfig.getItemOther(personalLogonConfig);
				JSONArray extraGroupArray = MenuConfig.getMenuExtraGrop(personalLogonConfig);
				JSONObject logoffJsonObject = MenuConfig.getItemLogoOff(personalLogonConfig);
				if(menuList == null){
					menuList = new JSONArray();
				}
				
				if (otherFunctionArray != null) {
					for (int i = 0; i < otherFunctionArray.length(); i++) {
						menuList.put(otherFunctionArray.getJSONObject(i));
					}
				}

				if (extraGroupArray != null) {
					for (int i = 0; i < extraGroupArray.length(); i++) {
						menuList.put(extraGroupArray.getJSONObject(i));
					}
				}

				if (logoffJsonObject != null) {
					menuList.put(logoffJsonObject);
				}

				String expanded = "";
				int group = -1;
				boolean isShowAll = false;

				// With no earlier state, every position starts at -1. Groups marked "isExpanding",
				// or every group when reduced, get their group index so that they are expanded
				// below.
				if (originalPositions == null) {
					originalPositions = new int[menuList.length()];
					isShowAll = true;
				}

				// start position of the current group and number of entries it holds
				int groupStart = 0;
				int positionCounter = 0;

				for (int index = 0; index < menuList.length(); index++) {
					if (isShowAll) {
						originalPositions[index] = -1;
					}
					try {
						JSONObject jsonMemus = menuList.getJSONObject(index);

						if (jsonMemus.has("header")) {
							String imgUrl = getMenuHeaderUrl(JsonUtil.getFirstJsonObjectByKey(jsonMemus, "header"));
							if (!StringUtils.isEmpty(imgUrl)) {
								initMenuLogo(imgUrl);
							}
						}
						if (jsonMemus.has("appHeader")) {
							JSONArray appHeaderArray = jsonMemus.getJSONArray("appHeader");
							String imgUrl = appHeaderArray.getJSONObject(0).getString("img");
							if (!StringUtils.isEmpty(imgUrl)) {
								imgUrl = AppStartup.resolvePath(imgUrl, basePath);
								app.setAppHeaderPath(imgUrl);
							}
						}

						// Entries without "sectionid" only carry header, app header or footer data
						// and do not create rows.
						if (!jsonMemus.has("sectionid")) {
							if (jsonMemus.has("footer")) {
								JSONArray footerJson = jsonMemus.getJSONArray("footer");
								String footer = footerJson.getJSONObject(0).getString("desc");
								if (updateLogonInfo) {
									setFooterText(footer);
								} else {
									// A stored footer is shown once and then removed, so the next
									// rebuild clears the footer.
									String updateInfo = pendingLogonInfo.getString(UPDATED_LOGON_INFO_KEY);
									if (updateInfo == null) {
										setFooterText("");
									} else {
										setFooterText(updateInfo);
										pendingLogonInfo.remove(UPDATED_LOGON_INFO_KEY);
										if (pendingLogonInfo.getString(UPDATED_LOGON_INFO_KEY) == null) {
											LOG.info("=============update infor is cleared");
										}
									}
								}
							}
							continue;
						}
						// Each group starts after the previous group's rows: a title plus 3
						// functions counts 4, so with the first group at 0 the next starts at 4.
						groupStart += positionCounter;
						positionCounter = 0;
						try {
							String sectionId = jsonMemus.getString("sectionid");
							PostLogonMenuItem menuItem = postLogonMenuItems.get(sectionId);
							if (menuItem != null) {
								addMenuItem(currentLocale, menuItem, menuItems, 1, null);
							} else {
								menuItems.add(buildMenuItemMap(null, null, null, 1, null));
							}
							expanded = Integer.toString(0);
							positionCounter = 1;
							group++;
							if (isShowAll && (isReduced||jsonMemus.optInt("isExpanding") == 1)) {
								originalPositions[index] = group;
							}
						} catch (Exception e) {
							LOG.error("Parse section error");
						}

						// A function entry is either a plain id string or a nested object with its
						// own "sectionid" and "function" array. Nested sub-rows count towards the
						// same group's range.
						JSONArray funcJsonArray = jsonMemus.getJSONArray("function");
						if (funcJsonArray != null) {
							for (int i = 0; i < funcJsonArray.length(); i++) {
								try {
									if (funcJsonArray.get(i) instanceof JSONObject) {
										JSONObject subFunctionObject = funcJsonArray.getJSONObject(i);
										if (subFunctionObject.get("sectionid") == null)
											continue;
										String secId = (String) subFunctionObject.get("sectionid");
										PostLogonMenuItem menuItem = postLogonMenuItems.get(secId);
										if (menuItem != null) {
											addMenuItem(currentLocale, menuItem, menuItems, 1, null);
										} else {
											menuItems.add(buildMenuItemMap(null, null, null, 1, null));
										}
										positionCounter++;
										JSONArray subFunctionArray = (JSONArray) subFunctionObject.get("function");
										for (int j = 0; j < subFunctionArray.length(); j++) {
											try {
												String id = subFunctionArray.getString(j);
												menuItem = postLogonMenuItems.get(id);
												if (menuItem != null) {
													addMenuItem(currentLocale, menuItem, menuItems, 0, id);
													positionCounter++;
												} else {
													LOG.error("menu id :{} not found", id);
												}
											} catch (Exception e) {
												LOG.error("Parse subMenuFunction error");
											}
										}

									} else if (funcJsonArray.get(i) instanceof String) {
										String id = funcJsonArray.getString(i);
										PostLogonMenuItem menuItem = postLogonMenuItems.get(id);
										if (menuItem != null) {
											addMenuItem(currentLocale, menuItem, menuItems, 0, id);
											positionCounter++;
										} else {
											LOG.error("menu id :{} not found", id);
										}

									}
								} catch (Exception e) {
									LOG.error("Exception", e);
								}

							}

						}

						// The group range is registered as each section ends; the adapter gets the
						// list again after every group and once more at the end.
						menuAdapter.addGroupWithRange(expanded, groupStart, positionCounter);
						menuAdapter.setMenuData(menuItems);

					} catch (Exception e) {
						LOG.error("footer json parse error", e);
					}
				}
				if (isReduced) {
					// Reduced menus get their own group-click handling.
					menuListView.setOnGroupClickListener(new GroupClickListener(this));
				}
				for (int position : originalPositions) {
					if (position != -1) {
						menuListView.expandGroup(position);
					}
				}
				menuAdapter.setMenuData(menuItems);
			} catch (Exception e) {
				LOG.error("Update menu data list error", e);
			}
		}
	}

	public void sendHandlerMessage(Message msg) {
		handler.sendMessage(msg);
	}

	/**
	 * Exposes webHook to pages as "hook"; this is the name runPageBackFunction calls.
	 */
	@Override
	protected void setupWebView(WebView webView) {
		super.setupWebView(webView);
		webView.addJavascriptInterface(webHook, "hook");
	}

	/**
	 * With setHeader true, the URL loads in currentWebView with headers, whatever view was passed;
	 * otherwise it loads plainly in the given view.
	 */
	public void loadBundleUrl(WebView targetWebView, Bundle bundle) {
		if (bundle == null || bundle.getString("data") == null)
			return;
		String urlStr = bundle.getString("data");
		boolean setHeader = bundle.getBoolean("setHeader");
		LOG.info("===============setHeader:{}/,{}",setHeader,urlStr);
		if (!StringUtils.isEmpty(urlStr)) {
			if (setHeader) {
				loadUrlWithHook(currentWebView, urlStr);
			} else {
				targetWebView.loadUrl(urlStr);
			}
		}
	}

	/**
	 * Does nothing when push-left is already installed, so repeated calls do not reload the
	 * animations.
	 */
	public void setPushLeftAnimation(ViewFlipper flipper) {
		if (!pushRightAnimation) {
			flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
			flipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
			pushRightAnimation = true;
		}
	}

	/**
	 * Failed or empty downloads clear the stored banner click URL and data. On success the image
	 * replaces the HTML banner and a tracking event is sent, taken from the page's banner data
	 * when present and from config otherwise. The height keeps the image's proportions: width 800
	 * with a 600x200 bitmap gives 266.
	 */
	public void handleBannerResult(BannerImageTask bannerTask) {
		if (menuAdapter == null)
			return;
		if (bannerTask.getResultCode() != 0) {
			LOG.error("--------Download task error");
			app.setBannerClickUrl(null);
			app.setBannerData(null);
		} else if (bannerTask.getResult() == null) {
			app.setBannerClickUrl(null);
			app.setBannerData(null);
		} else {
			app.setBannerBitmap((Bitmap) bannerTask.getResult());
			if (menuListView.findViewById(R.id.menu_banner) != null) {
				menuBannerWebView.setVisibility(View.GONE);
				menuBannerImage.setVisibility(View.VISIBLE);
				if(bannerDescription != null){
					menuBannerImage.setContentDescription(bannerDescription);
				}

				if (personalLogonConfig.has("menuBanner")) {
					LOG.info("image banner webtrend jsData= "+ app.getBannerData());
					if(StringUtils.isNotEmpty(app.getBannerData())){
						ImageBannerWebtrend bannerWebtrend = MenuConfig.getImageBannerWebtrend(app.getBannerData());
						if(bannerWebtrend != null){
							List<Webtrend> webtrends = new ArrayList<Webtrend>();
							Webtrend trend = new Webtrend();
							trend.setEventPath(bannerWebtrend.getName());
							trend.setEventDesc(bannerWebtrend.getDescription());
							trend.setCustomData(bannerWebtrend.getArgs());
							webtrends.add(trend);
							LOG.info("send webtrend request using dataJs's object");
							UrlUtils.sendWebtrends(this, webtrends);
						}else{
							LOG.warn("menu banner webtrend from dataJs is null");
						}
					}else{
						ImageBanner imageBanner = MenuConfig.getMenuBannerConfig(personalLogonConfig);
						if(imageBanner != null){
							LOG.info("send webtrend request using config's object");
							UrlUtils.sendWebtrends(this, imageBanner.getWebtrend());
						}else{
							LOG.warn("menu banner webtrend config is null");
						}
					}
				}
				Bitmap bitmap = (Bitmap) bannerTask.getResult();
				menuBannerImage.getLayoutParams().height = menuBannerImage.getWidth() * bitmap.getHeight() / bitmap.getWidth();
				menuBannerImage.setImageBitmap(bitmap);
				menuBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

			}
		}
	}

	/**
	 * Tag 1 adds a title row with a resolved image path. Tag 0 adds a function row with a
	 * resolved, normalized link plus lock, onboarding and browser flags. Other tags add nothing.
	 */
	public void addMenuItem(String locale, PostLogonMenuItem menuItem, ArrayList<HashMap<String, Object>> menuItems,
			int tag, String funcId) {
		if (tag == 1) {// menu title
			String img = menuItem.getImg();
			img = AppStartup.resolvePath(img, basePath);
			menuItems.add(buildMenuItemMap(menuItem.getDesc(locale), img, null, tag, funcId));
		} else if (tag == 0) {
			String link = menuItem.getLink(locale);
			String desc = menuItem.getDesc(locale);
			boolean lock = menuItem.isPadlocked();
			boolean openInOnboarding = menuItem.getOpenOnboarding();
			ArrayList mappingList = menuItem.getMapping();
			// With a mapping list, the link becomes the function-unavailable page unless every
			// mapped function is ready in this app version's function table.
			if(mappingList != null){
				LOG.info("funcMapping "+mappingList.toString());
				String downloadedLink = RegionalConfigUtil.getFunctionUnavailableErrorUrl(getBaseContext(), personalLogonConfig, currentLocale);
				if(ResourcePrepareManager.getFunctionTable() != null){
					LOG.info("funcTable "+ResourcePrepareManager.getFunctionTable().toString());
					HashMap map = (HashMap) ResourcePrepareManager.getFunctionTable().get(app.getAppVersion());
					if(ResourcePrepareManager.allFunctionsReady(mappingList,map)){
						downloadedLink = link;
					}
				}
				link = downloadedLink;
			}
			link = AppStartup.resolvePath(link != null?UrlUtils.normalize(link):link,basePath);
			LOG.info("=============itemLink "+link);
			HashMap<String,Object> itemmap = buildMenuItemMap(desc, null, link, 0, funcId);
			itemmap.put("lock", lock);
			itemmap.put("openOnboarding", openInOnboarding);
			if(menuItem.getOnboarding() != null){
				itemmap.put("onboarding", menuItem.getOnboarding().get(0));
			}
			if(menuItem.getOpenInBrowser() != null){
				itemmap.put("openInBrowser", menuItem.getOpenInBrowser().intValue() == 1);
			}
			menuItems.add(itemmap);
		}
	}

	/**
	 * Only called when more than one locale is ordered; it also lets taps on the mask close the
	 * selector through the same click listener.
	 */
	public void setupLanguageList(ArrayList<HashMap<String, String>> regionConfig, JSONArray locationDesc, JSONObject menuRegionJsonObject) {
		languageSelectorView = findViewById(R.id.fl_language_selector);

		maskOnLanguageView = findViewById(R.id.mask_on_languageview);
		maskOnLanguageView.setOnClickListener(languageClickListener);

		ListView lvLanguages = (ListView) findViewById(R.id.lv_language_list);
		languageAdapter = new LanguageListAdapter(this, regionConfig, locationDesc);
		languageAdapter.setReversedLayout(app.isRightToLeft());
		lvLanguages.setAdapter(languageAdapter);
		lvLanguages.setOnItemClickListener(
			new LanguageListItemClickListener(this,menuRegionJsonObject));
	}
	
	/**
	 * Applies "proxyApiTimeout" only when the config "type" is "web"; missing keys are logged and
	 * ignored.
	 */
	public void setProxyApiTimeout(JSONObject personalizationJson){
		CookieCleaner cleaner;
		try {
			cleaner = CookieCleaner.getInstance(this);
			String webStr = personalizationJson.getString("type");
			if (webStr.equals("web")) {
				cleaner.setProxyTimeout(personalizationJson.getInt("proxyApiTimeout"));
			}
		} catch (Exception e) {
			LOG.error("Get proxyApiTimeout Json error",e);
		}
	}
	
    /**
     * Hook, phone and mail URLs are handled first. Other URLs not passing UrlChecker open outside
     * the app, and the rest load in place with headers. It always reports the URL as handled.
     */
    public boolean handleUrl(WebView view, String url) {
        if (!handleHookUrl(view, url, webHook)) {
            if (!UrlChecker.isTrustedUrl(url)) {
                ModuleLauncher.openExternal(this, url);
            } else {
                loadUrlWithHook(view, url);
            }
        }
        return true;
    }
    
	/**
	 * Custom-scheme URLs go to the matching hook executor under the activity lock.
	 * "PageTransition" runs in the hidden view after clearing its history. Back-navigation hooks
	 * play the left-right transition, and others play the right-left one. An unknown hook gets a
	 * failure callback. Returns false for unmatched URLs or after exceptions.
	 */
	public boolean handleHookUrl(WebView view, String url, Hook hook) {
        try {
            if (url.startsWith("hsbc://")) {
                LOG.info("===========================hook url:{}", url);
                BaseHook apiExecutor = HookApiFactory.getHook(url);
                if (apiExecutor != null) {
                    synchronized(this) {
						if (url.indexOf("PageTransition") != -1) {
							WebView secondWebView = currentWebView == firstWebView ? this.secondWebView : firstWebView;
							secondWebView.clearHistory();
							apiExecutor.execute(this, secondWebView, hook);
							playRightLeftTransition();
						} else {
							apiExecutor.execute(this, view, hook);
							if(apiExecutor instanceof BackNavigationHook){
								playLeftRightTransition();
							}else{
								playRightLeftTransition();
							}
						}
						
					}
                } else {
                    view.loadUrl(BaseHook.buildFailCallbackJs());
                    LOG.error("Unable to call hook {}", url);
                }
                return true;
            } else if (url.startsWith("tel")) {
            	return ModuleLauncher.dial((Context) this, url);
            } else if (url.startsWith("mailto")) {
                new MailtoHandler().handle(this, url);
                return true;
            } 
        } catch (Exception e) {
            LOG.error("hook handle error!", e);
        }
        return false;
    }
    
    /**
     * Also runs again from onNewIntent. The Handler must exist before the hooks are built, and
     * both web views before the first load. The cache bundle is prepared before loading, and
     * basePath is set before prepareFunctions resolves paths. The intent must carry extras with
     * "url".
     */
    public void initActivity() {
    	RegionalConfig config = app.getRegionalConfig();
    	if (config != null && config.getLocalisedString() != null) {
    		regionLocalisedString = (LocalisedString) config.getLocalisedString().get(0);
    	}
    	setContentView(R.layout.menulayout);
        menuLayout = (MenuLayout) findViewById(R.id.menucontainer);
        webviewImage = (ImageView) findViewById(R.id.webviewimage);
        ActivityTracker.loadBackground(webviewImage,this);
        initHandler();
        webHook = new Hook(this, handler);
        bannerHook = new Hook(this, handler);
        pendingLogonInfo = new Bundle();
        firstWebView = (WebView) findViewById(R.id.webview1);
        secondWebView = (WebView) findViewById(R.id.webview2);
        setupMainWebView(firstWebView);
        setupSecondWebView(secondWebView);
        currentWebView = firstWebView;

        initFlipper();


        extraHeaders = new HeaderBuilder().build(this);

        Bundle bundle = getIntent().getExtras();
        currentUrl = bundle.getString("url");
        currentUrl = UrlUtils.normalize(currentUrl);
        LOG.info("Open the URL:{}", currentUrl);

        moduleId = bundle.getString("moduleId");

        logonFunction = bundle.getBoolean("isLogonFunc", false);
        LOG.info("==================is logon function?{}", logonFunction);

        // A missing or blank saved locale falls back to "en".
        currentLocale = EntityLoader.getSavedLocale(this);
        if(currentLocale == null || "".equals(currentLocale.trim())){
        	currentLocale = "en";
        }

        Bundle cachebBundle = CacheKeys.buildCacheBundle(moduleId,currentUrl,config,this);
        BaseWebViewClient2.prepare(currentUrl,cachebBundle,this);
        localeStrings = app.getEntityMap();

        
        loadUrlWithHook(currentWebView,currentUrl);
        basePath = AppStartup.getBasePath(this,EntityLoader.getEntityId(this),app.getAppVersion());
        prepareFunctions();
        setupWebViewTimer(config);
    }
    
    /**
     * Passing true takes the footer text from this bundle's own data.
     */
    public void updateMenuFromBundle(Bundle bundle){
    	updateMenuData(bundle, true);
    }
    
    /**
     * Calls the parent setup directly, skipping this class's override, so the banner gets
     * bannerHook instead of webHook under the name "hook".
     */
    protected void setupBannerWebView(WebView targetWebView){
    	super.setupWebView(targetWebView);
    	targetWebView.addJavascriptInterface(bannerHook, "hook");
    }

    public void setPushRightAnimation(ViewFlipper flipper) {
        if (pushRightAnimation) {
            flipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
            flipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
            pushRightAnimation = false;
        }
    }
    
    /**
     * Writes only when an entity id is saved, so values are never stored before an entity is
     * chosen.
     */
    public void storeValue(String key, String value) {
		if (EntityLoader.getEntityId(this) != null) {
			PrefsHelper pref = new PrefsHelper(this);
			pref.putString(key, value);
		}
	}

    /**
     * Same routing as handleUrl, but with the banner's hook and banner loading, so links clicked
     * in the banner stay with the banner view.
     */
    public boolean handleBannerUrl(WebView view, String url) {
        if (!handleHookUrl(view, url, bannerHook)) {
            if (!UrlChecker.isTrustedUrl(url)) {
                ModuleLauncher.openExternal(this, url);
            } else {
                loadBannerUrl(view, url);
            }
        }
        return true;
    }

    /**
     * Enables the menu and its touch targets only when the config has "menuItems". The logoff,
     * proxy timeout, logo and region setup run whenever the config exists. A missing module config
     * is only logged.
     */
    public void prepareFunctions() {
        try {
            setCookiePolicy();
            personalLogonConfig = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
            if (personalLogonConfig != null) {
                if (personalLogonConfig.has("menuItems")) {
                    menuEnabled = true;
                    maskOnWebView = findViewById(R.id.mask_on_webview);
                    maskOnWebView.setOnClickListener(new MaskClickListener(this));
                    String maskDescription = RegionalConfigUtil.getLabel(this, regionLocalisedString, null, "MenuPopUpButtonExpanded", currentLocale);
                    maskOnWebView.setContentDescription(maskDescription);
                    menuListView = (ExpandableListView) findViewById(R.id.lv);
                    menuListView.setDivider(null);
                    maskOnWebView.setOnTouchListener(this);
                    menuListView.setOnTouchListener(this);
                    View countryItem = findViewById(R.id.menu_country_item);
                    View menuBar = findViewById(R.id.menu_bar);
                    menuBar.setLongClickable(true);
                    countryItem.setOnTouchListener(this);
                    menuBar.setOnTouchListener(this);
                } else {
                    menuEnabled = false;
                }
                prepareLogoffItem(currentLocale);
                if (personalLogonConfig.has("proxyApiTimeout")) {
                    setProxyApiTimeout(personalLogonConfig);
                }
                if (personalLogonConfig.has("menulogo")) {
                    JSONObject menuLogo = personalLogonConfig.getJSONArray("menulogo").getJSONObject(0);
                    if (menuLogo.has(currentLocale)) {
                        initMenuLogo(menuLogo.getString(currentLocale));
                    }
                }
                prepareRegionItem(currentLocale);
            } else {
                LOG.error("Unabel find module:{}", moduleId);
            }
        } catch (Exception e) {
            LOG.error("prepare funcions error", e);
        }
    }

    /**
     * Expects initMenu to have created the adapter.
     */
    public void updateLockState(Bundle bundle) {
        menuAdapter.setLockIconVisible(bundle.getBoolean("isPadlocked"));
        menuAdapter.notifyDataSetChanged();
    }
    
    /**
     * Each flipper view gets its own client pair, which onDestroy releases.
     */
    public void setupMainWebView(WebView targetWebView){
    	setupWebView(targetWebView);
    	mainWebViewClient = new MainWebViewClient(this, this, 0, 1, 3);
    	webViewChromeClient1 = new MainWebChromeClient(this,this);
        targetWebView.setWebViewClient(mainWebViewClient);
        targetWebView.setWebChromeClient(webViewChromeClient1);
        targetWebView.setOnTouchListener(this);
    }
    
    /**
     * Binds webHook to the target view before loading, so script callbacks reach the page being
     * loaded. It also posts a UI refresh.
     */
    public void loadUrlWithHook(WebView targetWebView,String urlStr) {
        webHook.setWebview(targetWebView);
        handler.sendEmptyMessage(MSG_UPDATE_UI);
        targetWebView.loadUrl(urlStr, extraHeaders);
    }

    /**
     * Going to the background only acts while logged in, by starting BackgroundStateThread. Coming
     * to the foreground sets touchActive to false under the activity lock.
     */
    public void setBackgroundState(boolean isBackground) {
        if (loggedIn||!isBackground) {
            if (isBackground) {
                Thread thread = new BackgroundStateThread(this);
                thread.start();
            } else {
                synchronized(this) {
                	touchActive = isBackground;
                }
            }
        }
    }

    public void setDefaultLogo() {
        logoImage=(ImageView) findViewById(R.id.logo_image);
        logoImage.setScaleType(ImageView.ScaleType.FIT_START);
        logoImage.setImageResource(R.drawable.logo_reverse);
        logoImage.setFocusableInTouchMode(true);
    }
    
    /**
     * Expands the group of every row whose funcId matches the id, ignoring case; the adapter maps
     * the flat row index to its group position.
     */
    public void expandMenuGroup(Bundle bundle) {
        String id = bundle.getString("menuId");
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            if (id.equalsIgnoreCase((String) menuItems.get(i).get("funcId"))) {
                int groupPosition = menuAdapter.selectFlatPosition(i);
                menuListView.expandGroup(groupPosition);
            }
        }
    }
    
    public void setupSecondWebView(WebView targetWebView){
    	setupWebView(targetWebView);
    	secondWebViewClient = new SecondWebViewClient(this, this, 0, 1, 3);
    	webViewChromeClient2 = new SecondChromeClient(this, this);
        targetWebView.setWebViewClient(secondWebViewClient);
        targetWebView.setWebChromeClient(webViewChromeClient2);
        targetWebView.setOnTouchListener(this);
    }
    
    /**
     * Binds bannerHook to the view before loading, with the same headers as the main pages.
     */
    public void loadBannerUrl(WebView view, String url) {
        bannerHook.setWebview(view);
        view.loadUrl(url,extraHeaders);
    }

    public void setLogoFromPath(String path) {
        logoImage=(ImageView) findViewById(R.id.logo_image);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        logoImage.setScaleType(ImageView.ScaleType.FIT_START);
        logoImage.setImageBitmap(bitmap);
        logoImage.setFocusableInTouchMode(true);
        LOG.info("logo height========={}", logoImage.getHeight());
    }

    /**
     * Closes the menu, then takes the logoff URL from "link" or "logoffUrl" for the locale. Menu
     * data, banner state, the logged-in flag and timers are cleared only when a URL is found.
     */
    public void doLogoff() {
    	String logoffUri = null;

    	try {
    		closeMenuIfOpen();
    		if (personalLogonConfig == null) {
    			personalLogonConfig = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
    			if (personalLogonConfig == null) {
    				LOG.error("Unable find logoff label json config");
    				return;
    			}
    		}
		JSONObject logoffConfig = MenuConfig.getMenuLogoff(getBaseContext(), personalLogonConfig, false);
		if(logoffConfig.has("link")){
			logoffUri = MenuConfig.getLogoffUrlByKey(logoffConfig, "link", currentLocale, basePath);
		}else if(logoffConfig.has("logoffUrl")){
			logoffUri = MenuConfig.getLogoffUrlByKey(logoffConfig, "logoffUrl", currentLocale, basePath);
		}
		if (logoffUri != null) {
			clearMenuData();
			app.setBannerBitmap(null);
			app.setBannerClickUrl(null);
			app.setBannerData(null);
			loggedIn = false;
			TimerManager.getInstance().clear();
			loadUrlWithHook(currentWebView, logoffUri);
		}else{
			LOG.error("Unable find logoff label json config");
		}
    	}catch(Exception e){
    		LOG.error("Unable find logoff label json config", e);
    	}
    }
    
    /**
     * Clears old banner state, stores the click URL and data (empty becomes null), then downloads
     * the image with callback code 1. The URL is decoded and spaces are re-encoded, so "a%20b.png"
     * becomes "a b.png" and then "a%20b.png" again.
     */
    public void updateMenuBanner(Bundle bundle) {
        String imageURL = null;
        try {
            if (!menuEnabled)
                return;

            if (bundle != null && bundle.getString("imglink") != null) {
                imageURL = bundle.getString("imglink");
            }

            if (!StringUtils.isEmpty(imageURL)) {
                app.setBannerBitmap(null);
                app.setBannerClickUrl(null);
                app.setBannerData(null);
                if (imageURL == null) {
                    LOG.error("imageURL is null");
                } else {

                    String deviceName = bundle.getString("onclickurl");
                    if (StringUtils.isEmpty(deviceName)) {
                        deviceName = null;
                    }
                    app.setBannerClickUrl(deviceName);

                    String deviceModel = bundle.getString("data");
                    if (StringUtils.isEmpty(deviceModel)) {
                        deviceModel = null;
                    }
                    app.setBannerData(deviceModel);
                    bannerDescription = bundle.getString("bannerDescription");
                    imageURL = URLDecoder.decode(imageURL, "UTF-8");
                    if (imageURL.indexOf(" ") != -1) {
                        imageURL = imageURL.replaceAll(" ", "%20");
                    }
                    BannerImageTask bannerImageTask = new BannerImageTask(this, this, 1);

                    addTask(bannerImageTask);
                    bannerImageTask.execute(new String[]{imageURL});
                }
            } else {
                LOG.error("updateMenuBanner parameter is null");
            }
        } catch (Exception e) {
            LOG.error("update menu bannar erorr:{}", e.getMessage());
        }

    }
    
    public void loadUrlNoHook(WebView view, String urlStr) {
        webHook.setWebview(view);
        view.loadUrl(urlStr,extraHeaders);
    }

    public void saveLocale(String locale) {
        EntityLoader.saveLocale((Context) this, locale);
    }

    
    /**
     * Stores only the first footer "desc" for the next updateMenuData call with updateLogonInfo
     * false.
     */
    protected void handleUpdateLogonInfo(Bundle bundle){

		String updateInfo;

		try {
			if (bundle != null && bundle.getString("data") != null) {
				updateInfo = bundle.getString("data");
				LOG.info("handleUpdateLogonInfoMsg menu data is " + updateInfo);
				JSONObject json = new JSONObject(updateInfo);
				if(json.has("footer")){
					JSONArray footerJson = json.getJSONArray("footer");
					String footer = footerJson.getJSONObject(0).getString("desc");
					pendingLogonInfo.putString(UPDATED_LOGON_INFO_KEY, footer);//store info here, use later
				}
			}

		} catch (JSONException e) {
			LOG.error("", e);
		}
   
    }

    /**
     * Blank or whitespace-only text clears the footer; nothing happens before the footer view has
     * been added.
     */
    public void setFooterText(String musImg) {
		View menuFooter = findViewById(R.id.menu_footer);
		if(menuFooter != null) {
            TextView footerText = (TextView) menuFooter.findViewById(R.id.text);
            if (musImg != null && musImg.trim().length() != 0) {
                footerText.setText(musImg);
            } else {
                footerText.setText("");
            }
            footerText.invalidate();
        }
    }
    
    /**
     * Returns null for a null key or when no entity id is saved, matching storeValue's guard.
     */
    public String getStoredValue(String key) {
        if (key == null || EntityLoader.getEntityId(this) == null)
            return null;
        return new PrefsHelper(this).getString(key);
    }
    
    public void refreshOnLocaleChange(String message) {
        handler.sendEmptyMessage(MSG_UPDATE_UI);
    }
    
    /**
     * The parent handles the task first; result code 1 then means a banner download. Exceptions
     * are only logged.
     */
    @Override
    public void handleCallback(CallbackTask task, int what) {
    	try {
			super.handleCallback(task, what);
			switch (what) {
			case 1:
				handleBannerResult((BannerImageTask)task);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LOG.error("handleCallback error");
		}
    }
    
    /**
     * Request 4 finds the hook by the result's "function" extra and needs a data intent. Request 5
     * always goes to the "ShareFile" hook, even with null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 4:
                if (data != null) {
                    String function = data.getStringExtra("function");
                    ActivityResultListener api = (ActivityResultListener) HookApiFactory.getHookApi(function);
                    if (api != null) {
                        api.onActivityResult(this, handler, resultCode, data);
                    } else {
                        LOG.error("Hook API not support!:{}", function);
                    }
                } else {
                    LOG.error("Data intent is neccessary!!");
                }
                break;
        case 5:
        {
                ActivityResultListener api = (ActivityResultListener) HookApiFactory.getHookApi("ShareFile");
                if (api != null) {
                    api.onActivityResult(this, handler, resultCode, data);
                } else {
                    LOG.error("Hook API not support!:{}", "shareFileaction");
                }

        }
            break;
        default:
            break;
        }
    }


    /**
     * Stops before any setup when the app or its entity map is missing. instance is set only after
     * initActivity, so isLoggedIn stays false until the screen is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null || app.getEntityMap() == null) {
        	return;
        }
        applyOrientation();
        initActivity();
        ActivityHelper.applySettings(this);
        instance = this;
		
		gestureDetector = new GestureDetector(this, this);
		networkMonitor = new OrientationHelper(this);
		networkMonitor.setListener(new OrientationListener(this));
        
    }

    /**
     * Ids 99 and 98 both build the logoff dialog; 98 first sets the NFC receiver's lifecycle
     * bundle.
     */
    @Override
    protected Dialog onCreateDialog(int i, Bundle args) {
        Dialog dialog;
        switch(i) {
            default:
				dialog = super.onCreateDialog(i, args);
			break;
            case 99:
        		dialog = createLogoffDialog();
        		break;

        	case 98:
        		LOG.info("receive --> NFC_UPDATE_SERVICE_POP_UP_LOGOFF_CONFIRM");
        		NfcUpdateServiceReceiver.setLifeCycleBundle();
        		dialog = createLogoffDialog();
        		break;

        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
    	return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases all four web views with their clients and cancels the load timer, keep-alive, alert
     * timer and popup. The alert cleanup runs after the parent's onDestroy.
     */
    @Override
    protected void onDestroy() {
    	TimerManager.getInstance().clear();
        ModuleLauncher.releaseWebView(firstWebView,mainWebViewClient,webViewChromeClient1);
        firstWebView = null;
        ModuleLauncher.releaseWebView(secondWebView,secondWebViewClient,webViewChromeClient2);
        secondWebView = null;
        ModuleLauncher.releaseWebView(menuBannerWebView,menuBannerWebViewClient,menuBannerChromeClient);
        menuBannerWebView = null;
        ModuleLauncher.releaseWebView(topWebView,topWebViewClient,topChromeClient);
        topWebView = null;
        if(webViewTimer != null) {
        	webViewTimer.cancel();
        	webViewTimer = null;
        }
        stopKeepAlive();
        super.onDestroy();
        cancelAlertTimer();
        this.dismissAlertPopup();
        
        if(networkMonitor != null) {
        	networkMonitor.release();
        }
        DensityUtil.releaseImage(webviewImage);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Mostly-vertical flings are ignored. A right-to-left fling on the mask, menu list, region row
     * or menu bar closes the open menu. A left-to-right fling starting inside the edge zone of a
     * page opens or closes the menu.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null)
            return false;
        if (Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY() - e2.getY())) {
            return false;
        }
        View countryItem = findViewById(R.id.menu_country_item);
        View menuBar = findViewById(R.id.menu_bar);
        if (e1.getX() > e2.getX()) {
            if (touchedView == maskOnWebView || touchedView == menuListView || touchedView == countryItem || touchedView == menuBar) {
                synchronized (maskOnWebView) {
                    if (menuVisible)
                        this.toggleMenu();
                }
            }
        } else {
            double bound = 60.0D;
            if (touchedView == firstWebView || touchedView == secondWebView) {
                double temp = (double)(getScreenWidth() / swipeDivisor)*1.0d;
                 
                if (temp > bound) {
                    temp = bound;
                }
                if (e1.getX() <= temp) {
                    this.toggleMenu();
                }
            }
        }
            
        return false;
    }

    /**
     * Back shows the logoff dialog while the menu is open; otherwise it runs the page's back
     * function. Only other keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuVisible) {
                showDialog(99);
            } else {
                runPageBackFunction();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Stores the new intent before initActivity, so its extras supply the URL and module.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	LOG.info("============onNewIntent");
    	super.onNewIntent(intent);
    	setIntent(intent);
    	initActivity();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    	super.onOptionsMenuClosed(menu);
    }

    /**
     * When auto logoff applies and the page has set both a logoff flag and a logoff URL, posts
     * that URL through the hook and finishes the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        boolean isAutoLogoff = isLogOffEnabled();

		if (SoftTokenBridge.isNonEmpty(webHook.getLogOffFlag()) &&
				SoftTokenBridge.isNonEmpty(webHook.getLogOffFUrl()) &&
				isAutoLogoff) {
			webHook.proxyAPI(webHook.getLogOffFUrl(), null, null, null, ProxyType.PLAIN);
			finish();
        }
    }
    
    /**
     * Pending event scripts run before the parent restart, and only if the app has been in the
     * background.
     */
    @Override
    protected void onRestart() {
    	LOG.info("MainBrowserActivity - onRestart");
    	LOG.info("#1 runInBackground = "+((HSBCMain) getApplication()).isRunInBackground());
    	if (((HSBCMain) getApplication()).hasBeenInBackground()) {
    		runPendingEventJs();
    	}
        super.onRestart();
    	LOG.info("#2 runInBackground = "+((HSBCMain) getApplication()).isRunInBackground());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
         return false;
    }

    /**
     * The background check happens after the parent onStop has run.
     */
    @Override
    protected void onStop() {
    	LOG.info("MainBrowserActivity - onStop");
    	LOG.info("@1 runInBackground = "+((HSBCMain) getApplication()).isRunInBackground());
        super.onStop();
    	LOG.info("@2 runInBackground = "+((HSBCMain) getApplication()).isRunInBackground());
        if (((HSBCMain) getApplication()).isRunInBackground()) {
			stopEventListener();
		}
    }

    /**
     * Gestures are fed to the detector only while logged in with touch active; returning false
     * lets views keep their normal touch handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (loggedIn && this.touchActive) {
            this.touchedView = view;
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void hideProgressDialog() {
    	 super.hideProgressDialog();
	}

    /**
     * Dialogs 99 and 98 are removed so they are rebuilt with current labels after a locale change.
     */
    @Override
    protected void removeAllDialogs() {
        removeDialog(99);
        removeDialog(98);
        super.removeAllDialogs();
    }

    public void initHandler() {
        handler = new MainHandler(this);
    }

    public void initFlipper() {

        detailsFlipper = (ViewFlipper) findViewById(R.id.details);
        // Keeps animation and scrolling caches between flips so that page switches redraw faster.
        detailsFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
        firstFlipperChild = detailsFlipper.getChildAt(0);
        secondFlipperChild = detailsFlipper.getChildAt(1);
        thirdFlipperChild = detailsFlipper.getChildAt(2);
    }

}
