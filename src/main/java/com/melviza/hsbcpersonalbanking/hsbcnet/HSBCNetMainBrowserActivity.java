/*
 * Runs a web banking session in two WebViews swapped by a ViewFlipper, with a slide-out expandable
 * menu built from module JSON config and from menu JSON that page scripts push in.
 * createErrorDialog, called from onCreate and onNewIntent, inflates the layout, builds the message
 * handler and the hook bridge, wires both WebViews, loads the start URL with custom headers, and
 * then lets createSimpleDialog enable the menu when a module config exists. Pages reach native
 * code through the "hook" JavaScript interface and through custom-scheme URLs routed by
 * handleHookUrl, and results go back as callback scripts loaded into currentWebView. Swipe
 * gestures open and close the menu only while logged on with touch enabled, and the lifecycle
 * methods stop timers and keep-alive and release the WebViews.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.hook.ProxyType;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.MenuConfig;
import com.melviza.hsbcpersonalbanking.json.NewMessageNotifyJson;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.menu.MenuLayout;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
import com.melviza.hsbcpersonalbanking.util.AsyncImageLoader;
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
import com.melviza.hsbcpersonalbanking.util.hookaction.ActivityResultListener;
import com.melviza.hsbcpersonalbanking.util.hookaction.BackNavigationHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.MailtoHandler;
import com.melviza.hsbcpersonalbanking.util.hookaction.PageTransitionHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

import org.slf4j.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own gesture listener, as the touch listener for the WebViews, mask, menu list and
 * menu bar, and as the callback object passed to the web and chrome clients it creates; app,
 * okText, cancelText and logOffMessage are inherited fields.
 */
public class HSBCNetMainBrowserActivity extends HSBCActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener, ActivityCallback {
	private static final int DEFAULT_CODE = 0;
	static final Logger LOG = new ClassLogger(HSBCNetMainBrowserActivity.class);

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the dying activity,
	 * so a newer instance created first is not cleared by an older one's onDestroy.
	 */
	private static HSBCNetMainBrowserActivity instance;
	/**
	 * Static, so it is shared by every instance. True means the right-push pair still has to be
	 * installed; switchFlipperViewRight and setFlipperLeftAnimation flip it so each only reloads
	 * animations when the direction changes.
	 */
	private static boolean rightAnimationActive = true;

	private View detailsView0, detailsView1, detailsView2;
	private View maskView;
	/**
	 * currentWebView points at whichever detail view is shown; callback scripts, back navigation
	 * and header-loaded pages target it.
	 */
	WebView webView1, webView2, currentWebView;
	/**
	 * Built in code by initTopWebView and placed in a panel that starts invisible.
	 */
	private WebView topWebView;

	private ExpandableListView menuList;
	private MenuLayout menuLayout;
	ViewFlipper detailsFlipper;
	private ImageView backgroundImage, bottomLogo, logoImage;
	private TextView profileLabel, profileValue, lastLoginLabel, lastLoginValue, logoffText;

	private BaseWebViewClient2 webClient2, webClient1, webClient3, webClientTop;
	private BaseWebChromeClient chromeClient3, chromeClient2, chromeClient1, chromeClientTop;

	Hook hook;
	private GestureDetector gestureDetector;
	OrientationHelper orientationHelper;
	private Map<String, String> headers;

	private PopupWindow emailPopup;
	private Timer timer;
	Timer webViewTimer;
	Bundle savedBundle;
	String locale;

	private boolean menuEnabled = false;

	ArrayList<HashMap<String, Object>> menuData;
	ExpandableMenuAdapter menuAdapter;

	private JSONObject menuJson;

	private HashMap<String, MenuItem2> menuItemMap;

	/**
	 * Filled from the footer's logoffButton link and resolved against menuBasePath in
	 * hideLogoffFlow just before loading.
	 */
	private String logoffUrl = null;
	/**
	 * Computed in createErrorDialog from the entity id and app version; relative image and link
	 * paths in menu JSON are resolved against it.
	 */
	String menuBasePath;
	/**
	 * Taken from the "url" intent extra; goBack reloads it when the user has navigated away from
	 * it.
	 */
	private String startUrl = null;
	/**
	 * First localised-string set of the regional config, used for dialog, logo and logoff labels.
	 */
	private LocalisedString localisedString4 = null;

	boolean menuOpen = false;
	boolean menuLoaded = false;
	boolean webViewVisible = false;
	Handler handler;
	private View touchedView;
	private LinkedHashMap<String, LocaleSettings> localisedMap;
	/**
	 * toggleMenu opens the menu by scrolling the menu layout to width*(1-0.75); for a layout 1000
	 * px wide the open position is 250 and the closed position is 1000.
	 */
	private double menuScaleFactor = 0.75;
	private String moduleId;
	/**
	 * Milliseconds; zero means no delay timer was started, and showWebView then leaves the
	 * progress dialog alone.
	 */
	private long webViewTimeout = 0;
	private TimerTask timerTask = null;

	/**
	 * Written under the activity lock when disabled; enabling is done from DragMenuThread, so
	 * readers in onTouch may see it change between events.
	 */
	boolean touchEnabled = false;

	// true while a hook holds the progress dialog (HookOn/HookOff)
	boolean hookFlag = false;
	boolean touchAllowed = true;

	boolean isLogonFunction = false;
	/**
	 * Read by isLoggedOn, setTouchEnabled, onTouch and evaluateEventJs; hideLogoffFlow sets it
	 * back to false.
	 */
	boolean loggedOn = false;

	private View.OnClickListener logoffClickListener = new ShowDialogClickListener(this);

	private AdapterView.OnItemClickListener menuItemClickListener = new MenuItemClickListener(this);

	public static boolean isLoggedOn() {
		// False whenever no activity instance is registered.
		return instance != null ? instance.loggedOn : false;
	}

	/**
	 * The field is cleared only when the popup was showing, so a popup that was created but never
	 * shown keeps its reference.
	 */
	final void dismissEmailPopup() {
		if (emailPopup != null && emailPopup.isShowing()) {
			emailPopup.dismiss();
			emailPopup = null;
		}
	}

	/**
	 * Cancels the timer used by the email notification popup; webViewTimer is handled separately.
	 */
	private void cancelWebViewTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Builds a javascript: URL of the form "try {<page back
	 * script>}catch(e){window.hook.sendMsg(10)}", so when the page's own back function is missing
	 * or throws, the page reports message 10 to native code through the hook interface instead.
	 */
	private void runPageBackFunction() {
		StringBuffer buf = new StringBuffer();
		buf.append("javascript:try {");
		buf.append(getString(R.string.page_back_func));
		buf.append("}catch(e){");
		buf.append("window.").append("hook").append(".sendMsg(").append(10)
				.append(")");
		buf.append("}");
		currentWebView.loadUrl(buf.toString());
	}

	/**
	 * Fragments are stripped before comparing, so "page.html#top" matches a startUrl of
	 * "page.html". With history present and a page other than the start page showing, the start
	 * page is reloaded and history cleared; otherwise the activity finishes.
	 */
	final void goBack() {
		if (currentWebView == null) {
			finish();
			return;
		}
		String currentUrl = currentWebView.getUrl();
		if (currentUrl != null && currentUrl.indexOf("#") != -1) {
			currentUrl = currentUrl.substring(0, currentUrl.indexOf("#"));
		}
		if (currentWebView.canGoBack() && startUrl != null
				&& !startUrl.equals(currentUrl)) {
			loadUrlWithHeaders(currentWebView, startUrl);
			// Clearing history here means the next back press from the start page sees canGoBack()
			// false and finishes the activity.
			currentWebView.clearHistory();
		} else {
			finish();
			playLeftRightTransition();
		}
	}

	/**
	 * Labels come from the regional config for the current locale and fall back to the inherited
	 * OK and cancel texts when empty. Right-to-left layouts get inflated custom message and title
	 * views instead of the plain message.
	 */
	private Dialog createLogoffDialog() {
		String positiveText = RegionalConfigUtil.getLabel(this,
				localisedString4, null, "logOffPositiveButton", locale);
		String negativeText = RegionalConfigUtil.getLabel(this,
				localisedString4, null, "logOffNegativeButton", locale);
		String dialogTitle = RegionalConfigUtil.getLabel(this, localisedString4,
				null, "logOffTitle", locale);
		if (StringUtils.isEmpty(positiveText)) {
			positiveText = okText;
		}
		if (StringUtils.isEmpty(negativeText)) {
			negativeText = cancelText;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (!app.isRightToLeft()) {
			alert.setMessage(logOffMessage);
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			View logoffMsg = inflater.inflate(R.layout.logoff_dialog_message,
					null);
			TextView logoffMsgTv = (TextView) logoffMsg
					.findViewById(R.id.tv_logoff_message);
			logoffMsgTv.setText(logOffMessage);
			alert.setView(logoffMsg);
			View title = inflater.inflate(R.layout.logoff_dialog_title_r, null);
			TextView titleText = (TextView) title
					.findViewById(R.id.tv_logoff_title);
			titleText.setText(dialogTitle);
			alert.setCustomTitle(title);
		}
		alert.setPositiveButton(positiveText, new DialogConfirmListener(this))
				.setNegativeButton(negativeText, new EmptyDialogClickListener(this));

		// A non-empty title is also applied through setTitle on both layout branches.
		if (!StringUtils.isEmpty(dialogTitle)) {
			alert.setTitle(dialogTitle);
		}
		AlertDialog dialog = alert.create();
		// Tapping outside does not dismiss the dialog; only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Must run after setContentView; updateMenu's footer handling and clearLoginInfo write into
	 * these fields.
	 */
	private void initProfileViews() {
		profileLabel = (TextView) findViewById(R.id.tv_logon_info_profile);
		profileValue = (TextView) findViewById(R.id.tv_logon_info_profile_value);
		lastLoginLabel = (TextView) findViewById(R.id.tv_last_login_desc);
		lastLoginValue = (TextView) findViewById(R.id.tv_last_login_value);
		logoffText=(TextView)findViewById(R.id.tv_logoff);
	}

	/**
	 * Reveals the current view the first time, or again if it was set invisible. The progress
	 * dialog is hidden here only when a nonzero timeout was configured, because with zero
	 * startWebViewTimer posted message 21 instead.
	 */
	final void showWebView() {
		if (!webViewVisible || currentWebView.getVisibility() == View.INVISIBLE) {
			currentWebView.setVisibility(View.VISIBLE);
			if (0 != webViewTimeout) {
				hideProgressDialog();
			}
			webViewVisible = true;
		}
	}

	public static void setImageFromPath(ImageView imageView, String path) {
		if (!StringUtils.isEmpty(path)) {
			Uri imageUri = Uri.parse(path);
			if (imageUri != null) {
				File imgFile = new File(imageUri.getPath());
				if (imgFile.exists()) {
					imageView.setImageURI(imageUri);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only installs animations for the next flip and does not change the displayed child; 7
	 * selects the left pair, 8 the right pair, any other value does nothing.
	 */
	void switchFlipperView(ViewFlipper flipper, int direction) {
		switch (direction) {
		case 7:
			setFlipperLeftAnimation(flipper);
			break;
		case 8:
			switchFlipperViewRight(flipper);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only before the web view has been shown. The default is 15000 ms; a config value of
	 * zero or more is taken as seconds, so 10 gives 10000 ms, while a negative value keeps the
	 * default. Zero posts message 21 at once instead of scheduling.
	 */
	private void startWebViewTimer(RegionalConfig regionConfig) {
		if (!webViewVisible) {
			long timeout = 15 * 1000;
			if (regionConfig.getWebViewTimer() >= 0) {
				try {
					timeout = (regionConfig.getWebViewTimer()) * 1000;
				} catch (Exception e) {
					LOG.debug("Parse webViewTimer in the regionConfig error");
				}
			} else {
				LOG.debug("webViewTimer is not set in Region file!");
			}
			webViewTimeout = timeout;
			LOG.debug("webViewTimer = " + webViewTimeout);

			if (0 != webViewTimeout) {
				// Cancelling any earlier timer keeps at most one delayed task pending when this
				// runs again, for example after onNewIntent.
				if (webViewTimer != null) {
					webViewTimer.cancel();
					webViewTimer = null;
				}
				webViewTimer = new Timer();
				timerTask = new DelayedMessageTask(HSBCNetMainBrowserActivity.this);
				webViewTimer.schedule(timerTask, webViewTimeout);
			} else {
				handler.sendEmptyMessage(21);
			}
		} /* if (!this.webViewVisible) */
	}

	private void clearLoginInfo() {
		setTextOrEmpty("", profileLabel);
		setTextOrEmpty("", profileValue);
		setTextOrEmpty("", lastLoginLabel);
		setTextOrEmpty("", lastLoginValue);
		setTextOrEmpty("", logoffText);

	}

	/**
	 * optString yields an empty string for a missing key, so a missing desc hides the logoff views
	 * via setLogoffText and a missing link leaves logoffUrl empty, which hideLogoffFlow treats as
	 * not configured.
	 */
	private void setLogoffButton(JSONObject json) {
		String description = json.optString("desc");
		logoffUrl = json.optString("link");
		setLogoffText(description);
	}

	/**
	 * The logo key takes priority over "img"; when it holds an array, the first node matching the
	 * current locale is used, otherwise its plain string. Returns null when neither key exists,
	 * when the object is null, or when reading fails.
	 */
	private String getMenuHeaderUrl(JSONObject logoJsonObj) {
		String headerImgUrl = null;
		try {
			if (logoJsonObj != null && logoJsonObj.has("hsbclogo")) {
				Object obj = logoJsonObj.get("hsbclogo");
				if (obj instanceof JSONArray) {
					headerImgUrl = JsonUtil.getFirstJsonNodeByKey(
							(JSONArray) obj, locale);
				} else {
					headerImgUrl = logoJsonObj.getString("hsbclogo");
				}
				LOG.debug("=================support multiple lan logo url:{}",
						headerImgUrl);
			} else if (logoJsonObj != null && logoJsonObj.has("img")) {
				headerImgUrl = logoJsonObj.getString("img");
				LOG.debug("=================simple lan logo url:{}", headerImgUrl);
			}
		} catch (Exception e) {
			LOG.error("getMenuHeaderUrl error", e);
		}
		return headerImgUrl;

	}

	/**
	 * The "data" extra is parsed as notify JSON and the first message's desc is shown in a popup.
	 * Any earlier notify timer is replaced by one that fires PeriodicMessageTask after duration
	 * seconds, so a duration of 5 schedules it at 5000 ms.
	 */
	void showAlertMessage(Bundle bundle) {

		String message = null;
		if (bundle != null && bundle.getString("data") != null) {
			message = bundle.getString("data");
		}
		if (message != null) {
			try {

				NewMessageNotifyJson alertJson = JsonUtil.getObjectFromJson(
						message, NewMessageNotifyJson.class);
				long duration = alertJson.getDuration();

				if (alertJson.getMessage() != null
						&& alertJson.getMessage().get(0) != null) {
					String notifyContent = alertJson.getMessage().get(0)
							.get("desc");
					if (!StringUtils.isEmpty(notifyContent)) {
						// show new Email notify, disappear automatically
						showEmailNotify(notifyContent);
						cancelWebViewTimer();
						timer = new Timer();
						timer.schedule(new PeriodicMessageTask(
								HSBCNetMainBrowserActivity.this), duration * 1000);
					}
				}

			} catch (Exception e) {
				HSBCNetMainBrowserActivity.LOG
						.error("Init Alert Message Notify error");
			}
		}
	}

	/**
	 * Reports the outcome to the page through the callbackjs function with result code "0000" and
	 * a "true" or "false" flag; ModuleLauncher is told about the change only on success.
	 */
	void toggleLanguage(Bundle bundle) {
		if (bundle != null) {
			String newLocale = bundle.getString("locale");
			String jsFunction =bundle.getString("callbackjs");
			if (switchLanguage(bundle)) {
				jsFunction = BaseHook.buildCallbackJs(
						jsFunction,
						BaseHook.buildToggleLanguageJson("0000",
								newLocale, "true"));

				LOG.debug("ToggleLanguage callback js:{}", jsFunction);
				currentWebView.loadUrl(jsFunction);
				ModuleLauncher.onLanguageChanged(app);
			} else {
				// fail to do language switch
				jsFunction = BaseHook.buildCallbackJs(
						jsFunction,
						BaseHook.buildToggleLanguageJson("0000",
								newLocale, "false"));
				currentWebView.loadUrl(jsFunction);
				LOG.error("Fail to execute the ToggleLanguage api:{}",
						jsFunction);
			}
		}
	}

	/**
	 * Any earlier popup is dismissed first so only one is on screen; the new one spans the width
	 * and sits at the bottom of the menu container.
	 */
	private void showEmailNotify(String notifyContent) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View emailNotifyView = layoutInflater.inflate(
				R.layout.menu_email_notify, null);
		dismissEmailPopup();
		emailPopup = new PopupWindow(emailNotifyView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView emailTv = (TextView) emailNotifyView
				.findViewById(R.id.tv_email_notifty);
		emailPopup.showAtLocation((View) findViewById(R.id.menucontainer),
				Gravity.BOTTOM, 0, 0);
		emailTv.setText(notifyContent);
	}

	/**
	 * Succeeds only when a non-empty locale different from the current one is given. If
	 * changeLocale throws, the old locale is applied again; should that also throw, the outer
	 * catch still returns false. The locale field changes only after a successful switch.
	 */
	private boolean switchLanguage(Bundle bundle) {
		boolean switchSuccess = false;
		try {
			String newLoc = null;
			if (bundle != null && bundle.getString("locale") != null) {
				newLoc = bundle.getString("locale");
			}
			if (!StringUtils.isEmpty(newLoc) && !newLoc.equals(locale)) {
				try {
					changeLocale(newLoc);
					locale = newLoc;
					switchSuccess = true;
				} catch (Exception langEx) {
					// recover the language
					changeLocale(locale);
					switchSuccess = false;
				}
			} else {
				switchSuccess = false;
			}
		} catch (Exception e) {
			LOG.debug("languageSwitch exception:{}", e.getMessage());
			switchSuccess = false;
		}
		return switchSuccess;
	}

	/**
	 * Remote paths (starting with http, any case) are fetched by AsyncImageLoader with
	 * BitmapLoadCallback; local paths are decoded from disk. A missing local file or any exception
	 * falls back to the built-in logo through createDontKeepActivitiesDialog. Alignment then
	 * follows layout direction.
	 */
	private void initMenuLogo(String imgUrl) {
		try {
			String path = AppStartup.resolvePath(imgUrl, menuBasePath);
			LOG.debug("path:{}", path);
			if ((imgUrl.toLowerCase().startsWith("http"))
					|| (imgUrl.toLowerCase().startsWith("https"))) {
				String entityId = EntityLoader.getEntityId(this);
				AsyncImageLoader imageLoader = new AsyncImageLoader(this,
						entityId, locale, new BitmapLoadCallback(this));
				imageLoader.loadBitmap(imgUrl, -1);
			} else {
				String logoPath = Uri.parse(path).getPath();
				if (new File(logoPath).exists()) {
					LOG.debug("local menuLogo path:{}" + path);
					showLogoFromFile(logoPath);
				} else {
					LOG.debug("logo file not exist:{}", path);
					createDontKeepActivitiesDialog();
				}
			}

			findViewById(R.id.menu_bar).setContentDescription(
					RegionalConfigUtil.getLabel(this, localisedString4, null,
							"logoText", locale));
			logoImage = (ImageView) findViewById(R.id.logo_image);
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) logoImage
					.getLayoutParams();
			if (!app.isRightToLeft()) {
				// addRule with a value of 0 removes that rule, so exactly one parent-side
				// alignment stays set after each branch.
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				logoImage.setScaleType(ImageView.ScaleType.FIT_END);
			}
			logoImage.setLayoutParams(layoutParam);
		} catch (Exception e) {
			LOG.debug("initMenuLogo exception:{}", e);
			createDontKeepActivitiesDialog();
		}
	}

	/**
	 * The accessibility text joins the description and the "buttonText" label. An empty
	 * description hides both the text and its replacement button, yet the click listener is
	 * attached either way.
	 */
	private void setLogoffText(String logoffDescription){
		TextView logoffTextView=(TextView)findViewById(R.id.tv_logoff);
		View logoffReplaceBtn=findViewById(R.id.rl_replace_logoffBtn);
		logoffTextView.setContentDescription(logoffDescription+RegionalConfigUtil.getLabel(this, localisedString4, null,
					"buttonText", locale));
		if(!StringUtils.isEmpty(logoffDescription)){
			logoffTextView.setText(logoffDescription);
		}else{
			logoffTextView.setVisibility(View.INVISIBLE);
			logoffReplaceBtn.setVisibility(View.INVISIBLE);
		}
		
		logoffTextView.setOnClickListener(logoffClickListener);
	}
	/**
	 * The locale is saved before it is parsed, so an unparsable value is already stored when the
	 * exception is thrown; switchLanguage's recovery call saves the old value back. Dialogs are
	 * removed so the logoff dialog is rebuilt with new labels.
	 */
	private void changeLocale(String loc) throws Exception {
		EntityLoader.saveLocale((Context) this, loc);
		Locale locale = EntityLoader.parseLocale(loc);

		if (locale == null) {
			throw new Exception("locale can not be null");
		}

		EntityLoader.setAppLocale(this, locale);
		removeAllDialogs();

		loadLocalisedStrings(loc);
		LOG.debug("==========change locale to:{}", loc);
	}

	/**
	 * Installs the right-push animation and then alternates children 0 and 1. With child 1
	 * showing, child 0 and webView1 become current; with child 0 showing, the second test passes
	 * and child 1 and webView2 become current; with child 2 showing, child 0 is chosen.
	 */
	public void toggleDetailsView() {
		switchFlipperView(detailsFlipper, 8);
		if (detailsFlipper.getDisplayedChild() != 0) {
			currentWebView = webView1;
			detailsFlipper.setDisplayedChild(0);
		} else if (detailsFlipper.getDisplayedChild() != 1) {
			currentWebView = webView2;
			detailsFlipper.setDisplayedChild(1);
		}
	}

	public void onWebViewReady() {

	}

	/**
	 * No effect unless the menu is enabled. menuLoaded is reset only when there were rows to
	 * clear; when an adapter exists its rows, the login labels and the mask are all cleared.
	 */
	public void clearMenuData() {
		if (menuEnabled) {

			if (menuData != null && menuData.size() > 0) {
				menuData.clear();
				menuLoaded = false;
			}
			if (menuAdapter != null) {
				menuAdapter.clearItems();
				menuAdapter.setItems(menuData);
				clearLoginInfo();
				maskView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * setupWebView runs before the clients are attached so the hook interface is registered on
	 * this view too.
	 */
	public void initTopWebView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.topWebviewPanel);
		topWebView = new WebView(this);
		topWebView.setBackgroundColor(Color.TRANSPARENT);
		ll.setVisibility(View.INVISIBLE);
		ll.addView(topWebView);
		setupWebView(topWebView);
		webClientTop = new UrlOverrideWebClient(this, this, 0, 1, 3);
		chromeClientTop = new BaseWebChromeClient(this);
		topWebView.setWebViewClient(webClientTop);
		topWebView.setWebChromeClient(chromeClientTop);
	}

	/**
	 * Loads the module's menu config lazily and stops when none exists. The item map and the
	 * adapter are each built only once; later calls leave them and their list listeners unchanged
	 * and start a fresh menuData list.
	 */
	public void initMenu() {
		if (menuEnabled) {
			if (menuJson == null) {
				menuJson = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
				if (menuJson == null) {
					return;
				}
			}
			try {
				menuData = new ArrayList<HashMap<String, Object>>();

				if (menuItemMap == null && menuJson.has("menuItems")) {
					menuItemMap = MenuConfig.getMenuMap(menuJson, false);
				}
				if (menuAdapter == null) {

					menuAdapter = new ExpandableMenuAdapter(this, menuData,
							MenuConfig.getMenuTheme(menuJson),
							EntityLoader.getEntityId(this), locale, menuList);
					// Group 0, child 0 starts selected.
					menuAdapter.setSelectedPosition(0, 0);

					menuList.setAdapter(menuAdapter);
					menuList.setGroupIndicator(null);
					menuList.setOnItemClickListener(menuItemClickListener);
					menuList.setOnChildClickListener(new MenuChildClickListener(HSBCNetMainBrowserActivity.this));
					menuList.setOnGroupClickListener(new MenuGroupClickListener(HSBCNetMainBrowserActivity.this));
				}

			} catch (Exception e) {
				LOG.error("Init menu error", e);
			}
		}
	}

	/**
	 * Does nothing when the menu is disabled. Opening makes the mask visible so taps on the
	 * content reach its click listener, plays push_right on both panels and scrolls to the open
	 * offset; closing plays push_left, scrolls back to the full width and hides the mask.
	 */
	public void toggleMenu() {
		if (menuEnabled) {
			if (!menuOpen) {
				// Make the mask visible
				maskView.setVisibility(View.VISIBLE);

				Animation menuInAnim = AnimationUtils.loadAnimation(this,
						R.anim.menu_push_right);
				Animation mainInAnim = AnimationUtils.loadAnimation(this,
						R.anim.menu_push_right);
				LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
				FrameLayout content = (FrameLayout) findViewById(R.id.maincontainer);

				menu.startAnimation(menuInAnim);
				content.startAnimation(mainInAnim);
				menuLayout.scrollTo(
						(int) (menuLayout.getWidth() * (1 - menuScaleFactor)),
						0);

				menuOpen = true;
			} else {
				Animation menuOutAnim = AnimationUtils.loadAnimation(this,
						R.anim.menu_push_left);
				Animation mainOutAnim = AnimationUtils.loadAnimation(this,
						R.anim.menu_push_left);
				LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
				FrameLayout content = (FrameLayout) findViewById(R.id.maincontainer);

				menu.startAnimation(mainOutAnim);
				content.startAnimation(menuOutAnim);
				menuLayout.scrollTo(menuLayout.getWidth(), 0);

				maskView.setVisibility(View.INVISIBLE);
				menuOpen = false;
			}
		}
	}

	/**
	 * Logs only whether a cookie exists for the start URL, never its value.
	 */
	public void logCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(startUrl);
		LOG.debug("cookie present=" + (cookie != null));
	}

	public void sendHandlerMessageTwo() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * The policy is applied only when the application has a build tag; failures are logged and
	 * ignored.
	 */
	public void setCookiePolicy() {
		try {
			// Prepare cookie policy.
			CookieCleaner cc = CookieCleaner
					.getInstance(HSBCNetMainBrowserActivity.this);
			if (app.getBuildTag() != null) {
				cc.setPolicy(app.getBuildTag());
			}
		} catch (Exception e) {
			LOG.error("Set cookie policy error", e);
		}
	}

	/**
	 * True only when auto-logoff is enabled, the hook's logoff flag is not empty, and that flag is
	 * not in the suppress list; with flag "A" and a suppress list of ["A"] it returns false.
	 */
	public boolean isLogOffEnabled() {
		boolean isEnabled = SoftTokenBridge
				.isAutoLogoffEnabled(HSBCNetMainBrowserActivity.this);
		LOG.debug("isEnabled = " + isEnabled);
		List<String> suppressList = SoftTokenBridge
				.getSuppressList(HSBCNetMainBrowserActivity.this);
		LOG.debug("suppressList =" + suppressList);

		return isEnabled && !"".equals(hook.getLogOffFlag())
				&& suppressList.indexOf(hook.getLogOffFlag()) == -1;
	}

	/**
	 * Disables keep-alive before stopping it, and only when it was enabled.
	 */
	protected void stopKeepAlive() {
		KeepAliveHook hookAPI = (KeepAliveHook) HookApiFactory
				.getHookApi("ShouldKeepAliveWithPeriod");
		if (hookAPI.isKeepAliveEnabled()) {
			hookAPI.setKeepAliveEnabled(false);
			hookAPI.stopKeepAlive();
		}
	}

	protected void stopBackgroundTask() {
		TimerManager.getInstance().stop();
	}

	/**
	 * Only while logged on; a blank or whitespace-only event script is skipped. Loading through
	 * loadUrlWithHeadersAlt also points the hook at currentWebView.
	 */
	protected void evaluateEventJs() {
		if (isLoggedOn()) {
			String eventjs = TimerManager.getInstance().getEventJs();
			LOG.debug("@@@ eventjs = " + eventjs);
			if (eventjs != null && eventjs.trim().length() > 0) {
				loadUrlWithHeadersAlt(currentWebView, eventjs);
			}
		}
	}

	/**
	 * The key is parsed as a locale and the stored entity's label for that locale is returned;
	 * null when no stored entity matches or the key does not parse.
	 */
	public String getLocalisedString(String key) {
		LocaleSettings ucfSettings = EntityLoader.findStoredEntity(this, localisedMap);
		if (ucfSettings != null) {
			Locale locale = EntityLoader.parseLocale(key);
			if (locale != null) {
				return ucfSettings.labelFor(locale);
			}
		}
		return null;
	}

	public String getStoredSetting(String key, String defaultValue) {
		CookieCleaner cm = CookieCleaner.getInstance(this);
		String retVal = cm.getValue(key, defaultValue);
		return retVal;
	}

	/**
	 * Builds one adapter row. Missing img, desc or link become a single space so those keys are
	 * always present, funcId is added only when given, and tag carries the row type;
	 * buildMenuItem(null, null, null, 1, null) yields a blank header row used as a placeholder.
	 */
	public HashMap<String, Object> buildMenuItem(String desc, Object img,
			String link, int type, String funcId) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		if (img != null) {
			map.put("img", img);
		} else {
			map.put("img", " ");
		}
		if (desc != null) {
			map.put("desc", desc);
		} else {
			map.put("desc", " ");
		}
		if (link != null) {
			map.put("link", link);
		} else {
			map.put("link", " ");
		}
		if (funcId != null) {
			map.put("funcId", funcId);
		}
		map.put("tag", type);
		return map;
	}

	/**
	 * Performs the whole screen setup. The handler must exist before Hook, Hook before the
	 * WebViews because setupWebView registers it, and currentWebView before the first load. The
	 * intent must carry extras, since getExtras() returns null otherwise. menuBasePath is set
	 * before createSimpleDialog resolves logo paths with it.
	 */
	public void createErrorDialog() {
		RegionalConfig regionConfig = app.getRegionalConfig();
		if (regionConfig != null && regionConfig.getLocalisedString() != null) {
			localisedString4 = regionConfig.getLocalisedString().get(0);
		}

		setContentView(R.layout.menulayout_hsbcnet);
		menuLayout = (MenuLayout) findViewById(R.id.menucontainer);

		backgroundImage = (ImageView) findViewById(R.id.webviewimage);
		ActivityTracker.loadBackground(backgroundImage, this);

		initHandler();

		hook = new Hook(this, handler);
		webView1 = (WebView) findViewById(R.id.webview1);
		webView2 = (WebView) findViewById(R.id.webview2);
		initWebView1(webView1);
		initWebView2(webView2);
		initProfileViews();
		currentWebView = webView1;
		initDetailsFlipper();
		headers = new HeaderBuilder().build(this);

		Bundle extras = getIntent().getExtras();
		startUrl = extras.getString("url");
		LOG.debug("Open the URL:{}", startUrl);
		moduleId = extras.getString("moduleId");
		isLogonFunction = extras.getBoolean("isLogonFunc", false);
		LOG.debug("==================is logon function?{}", isLogonFunction);
		locale = EntityLoader.getSavedLocale(this);
		// A missing or blank saved locale falls back to "en".
		if (locale == null || "".equals(locale.trim())) {
			locale = "en";
		}

		Bundle settings = CacheKeys.buildCacheBundle(moduleId, startUrl, regionConfig, this);
		// Cache settings are handed to the web client setup before the first page load starts.
		BaseWebViewClient2.prepare(startUrl, settings, this);

		localisedMap = app.getEntityMap();
		loadUrlWithHeaders(currentWebView, startUrl);

		menuBasePath = AppStartup.getBasePath(this,
				EntityLoader.getEntityId(HSBCNetMainBrowserActivity.this),
				app.getAppVersion());
		this.createSimpleDialog();
		startWebViewTimer(regionConfig);
	}

	public void setLogoBitmap(Bitmap bmp) {
		logoImage = (ImageView) findViewById(R.id.logo_image);
		logoImage.setScaleType(ImageView.ScaleType.FIT_START);
		logoImage.setImageBitmap(bmp);
	}

	public void setLogoUri(Uri imgUri) {
		logoImage = (ImageView) findViewById(R.id.logo_image);
		if (imgUri != null) {
			logoImage.setImageURI(imgUri);
		}
	}

	/**
	 * Runs the page callback with an empty payload, then shows dialog 99, which onCreateDialog
	 * builds as the logoff confirmation.
	 */
	public void handleCallbackDialog(Bundle bundle) {
		String callBackJs = bundle.getString("callbackjs");
		if (!StringUtils.isEmpty(callBackJs)) {
			BaseHook.loadJs(currentWebView,
					BaseHook.buildCallbackJs(callBackJs, ""));
		}
		showDialog(99);
	}

	/**
	 * Rebuilds the menu from the JSON in the "data" extra and returns early when no adapter exists
	 * yet. Groups that were expanded stay expanded; only when the adapter reports none are the
	 * sections flagged isExpanding used. Rows go into one flat list, and count and j give each
	 * group's first row and size.
	 */
	public void updateMenu(Bundle bundle, boolean initExpand) {
		if (menuEnabled) {
			String menuStr = "";
			if (bundle != null && bundle.getString("data") != null) {
				menuStr = bundle.getString("data");
			}
			LOG.debug("menuStr:{}", menuStr);
			if (menuStr != null) {
				int[] expandIndexes = null;

				try {
					if (menuAdapter != null) {
						expandIndexes = menuAdapter.getExpandedGroups(menuList);
					}

					clearMenuData();
					if (menuAdapter == null) {
						return;
					}
					menuData = new ArrayList<HashMap<String, Object>>();
					LOG.debug("menuStr:{}", menuStr);
					// An empty string fails to parse here, and the failure is logged by the outer
					// catch.
					JSONObject jsonObject = new JSONObject(menuStr);
					JSONArray sectionArray = jsonObject.getJSONArray("menuList");

					// support update submenus
					if (jsonObject.has("menuItems")) {
						// The update flag is true here, while initMenu builds the map with false.
						menuItemMap = MenuConfig.getMenuMap(jsonObject, true);
					}
					if (sectionArray == null) {
						sectionArray = new JSONArray();
					}
					String sectionTitle = "";
					int index = -1;
					// expanded groups are only taken from the json when the adapter had none
					boolean resetExpand = false;
					if (expandIndexes == null) {
						expandIndexes = new int[sectionArray.length()];
						resetExpand = true;
					}
					int j = 0;
					int count = 0;
					// Trace: section A with sectionid and two known function ids gives a header at
					// row 0, j becomes 3, addGroup(…, 0, 3). Section B with sectionid then does
					// count += 3, resets j and starts its group at row 3.
					for (int i = 0; i < sectionArray.length(); i++) {
						if (resetExpand) {
							/* init the expanded indexes */
							expandIndexes[i] = -1;
						}

						try {
							JSONObject sectionObj = sectionArray.getJSONObject(i);

							if (sectionObj.has("header")) {
								JSONObject logoJsonObj = JsonUtil
										.getFirstJsonObjectByKey(sectionObj, "header");
								String headerImgUrl = getMenuHeaderUrl(logoJsonObj);
								if (!StringUtils.isEmpty(headerImgUrl)) {
									initMenuLogo(headerImgUrl);
								}
							}

							if (sectionObj.has("appHeader")) {
								JSONArray jsonArray = sectionObj
										.getJSONArray("appHeader");
								String appIconUrl = jsonArray.getJSONObject(0)
										.getString("img");
								if (!StringUtils.isEmpty(appIconUrl)) {
									String entityId = AppStartup.resolvePath(appIconUrl, menuBasePath);
									app.setAppHeaderPath(entityId);
								}
							}

							// The rows of the group just finished are added to count before j
							// restarts for this section.
							if (sectionObj.has("sectionid")) {
								count += j;
								j = 0;
								// add section item from JsonObject
								try {
									String sectionCodeStr = sectionObj.getString("sectionid");
									MenuItem2 item = menuItemMap.get(sectionCodeStr);
									if (item != null) {
										addSubMenuItem(locale, item, menuData, 1, null);
									} else {
										// An unknown section id still gets a blank header row, so
										// row positions and group counts stay aligned with the
										// adapter.
										HashMap<String, Object> map = buildMenuItem(
												null, null, null, 1, null);
										menuData.add(map);
									}
									sectionTitle = Integer.toString(0);
									j = 1;
									index++;
									// index is the running group number, so a flagged section
									// records its own group number in its slot of expandIndexes.
									if (resetExpand && sectionObj.optInt("isExpanding") == 1) {
										expandIndexes[i] = index;
									}
								} catch (Exception e) {
									LOG.error("Parse section error");
								}

								// add function items from JsonArray
								JSONArray menuItemArray = sectionObj
										.getJSONArray("function");
								if (menuItemArray != null) {
									for (int k = 0; k < menuItemArray.length(); k++) {
										try {
											if (menuItemArray.get(k) instanceof JSONObject) {
												JSONObject menuItemObj = menuItemArray.getJSONObject(k);
												// An object entry adds a nested header row plus its
												// own function rows, all counted into j, so they
												// belong to the enclosing group rather than starting
												// a new one.
												if (menuItemObj.get("sectionid") != null) {
													String parentSectionTitle = (String) menuItemObj.get("sectionid");
													MenuItem2 menuItem = menuItemMap.get(parentSectionTitle);
													if (menuItem != null) {
														addSubMenuItem(locale, menuItem, menuData, 1, null);
													} else {
														HashMap<String, Object> map = buildMenuItem(
																null, null, null, 1, null);
														menuData.add(map);
													}

													j++;

													JSONArray array = (JSONArray) menuItemObj.get("function");

													for (int cnt = 0; cnt < array.length(); cnt++) {
														try {
															String sectionCodeStr = array.getString(cnt);
															MenuItem2 valueItem = menuItemMap.get(sectionCodeStr);
															if (valueItem != null) {
																addSubMenuItem(locale, valueItem, menuData, 0, sectionCodeStr);
																j++;
															} else {
																LOG.error("menu id :{} not found", sectionCodeStr);
															}
														} catch (Exception ex) {
															LOG.error("Parse subMenuFunction error");
														}
													}
												}
											} else if (menuItemArray.get(k) instanceof String) {
												String sectionCodeStr = menuItemArray.getString(k);
												MenuItem2 valueItem = this.menuItemMap.get(sectionCodeStr);
												if (valueItem != null) {
													// Plain string entries go through addMenuItemForType
													// as function rows; unknown ids are logged and take
													// no row, so j is not increased.
													addMenuItemForType(locale, valueItem, menuData, 0, sectionCodeStr);
													j++;
												} else {
													LOG.error("menu id :{} not found", sectionCodeStr);
												}
											}
										} catch (Exception ex) {
											LOG.error("Exception", ex);
										}
									}
								}
								menuAdapter.addGroup(sectionTitle, count, j);
								menuAdapter.setItems(menuData);
							} else if (!sectionObj.has("sectionid")
									&& sectionObj.has("function")) {
								JSONArray functionArray = sectionObj
										.getJSONArray("function");
								if (functionArray != null) {

									// Without a sectionid, each function id becomes its own
									// one-row group. Following a three-row group at row 0, the
									// first gives count 3 and group (3, 1); j becomes 1, so the
									// next starts at 4.
									for (int k = 0; k < functionArray.length(); k++) {
										count += j;
										try {
											String sectionCodeStr = functionArray
													.getString(k);
											MenuItem2 valueItem = menuItemMap
													.get(sectionCodeStr);
											if (valueItem != null) {
												addSubMenuItem(locale,
														valueItem, menuData, 2,
														sectionCodeStr);
											} else {
												HashMap<String, Object> map = buildMenuItem(
														null, null, null, 1, null);
												menuData.add(map);
											}
										} catch (Exception ex) {
											LOG.error("Parse subMenuFunction error");
										}
										sectionTitle = Integer.toString(0);
										index++;
										j = 1;
										menuAdapter.addGroup(sectionTitle, count, 1);
										menuAdapter.setItems(menuData);
									}
								}
							} else if (!sectionObj.has("sectionid")
									&& sectionObj.has("subNavigation")) {
								JSONArray subNavigationArray = sectionObj
										.getJSONArray("subNavigation");
								if (subNavigationArray != null) {

									for (int k = 0; k < subNavigationArray
											.length(); k++) {
										count += j;
										try {
											String sectionCodeStr = subNavigationArray
													.getString(k);
											MenuItem2 valueItem = menuItemMap
													.get(sectionCodeStr);
											if (valueItem != null) {
												addSubMenuItem(locale, valueItem,
														menuData, 3, sectionCodeStr);
											} else {
												HashMap<String, Object> map = buildMenuItem(
														null, null, null, 3, null);
												menuData.add(map);
											}
										} catch (Exception ex) {
											LOG.error("Parse subMenuFunction error");
										}
										sectionTitle = Integer.toString(0);
										j = 1;
										index++;
										menuAdapter.addGroup(sectionTitle, count, 1);
										menuAdapter.setItems(menuData);
									}
								}
							}

							// Footer values fill the profile and last-login labels, and the joined
							// label and value become the accessibility text of both the row and
							// its labels.
							if (sectionObj.has("footer")) {
								JSONObject footerObj = JsonUtil
										.getFirstJsonObjectByKey(sectionObj,
												"footer");
								if (footerObj != null) {
									if (footerObj.has("loggedInInfo")) {
										JSONObject loggedInInfoObj = footerObj
												.getJSONObject("loggedInInfo");
										if (loggedInInfoObj != null) {
											if (loggedInInfoObj.has("profile")) {
												String labelDesc = loggedInInfoObj
														.getJSONObject("profile")
														.getString("labelDesc");
												setTextOrEmpty(labelDesc,
														profileLabel);

												String labelValue = loggedInInfoObj
														.getJSONObject("profile")
														.getString("labelValue");
												setTextOrEmpty(labelValue,
														profileValue);
												((RelativeLayout) findViewById(R.id.rl_logon_info)).setContentDescription(labelDesc+labelValue);
												profileLabel.setContentDescription(labelDesc+labelValue);
												profileValue.setContentDescription(labelDesc+labelValue);
											}
											if (loggedInInfoObj
													.has("lastloggedIn")) {
												String lastLoginDesc = loggedInInfoObj
														.getJSONObject(
																"lastloggedIn")
														.getString("labelDesc");
												setTextOrEmpty(lastLoginDesc,
														lastLoginLabel);

												String lastLoginVal = loggedInInfoObj
														.getJSONObject(
																"lastloggedIn")
														.getString("labelValue");
												setTextOrEmpty(lastLoginVal,
														lastLoginValue);
												((RelativeLayout) findViewById(R.id.rl_login_desc)).setContentDescription(
														lastLoginDesc+lastLoginVal);
												lastLoginLabel.setContentDescription(lastLoginDesc + lastLoginVal);
												lastLoginValue.setContentDescription(lastLoginDesc + lastLoginVal);
											}
										}

									}
									if (footerObj.has("logoffButton")) {
										JSONObject logoffObj = footerObj.getJSONObject("logoffButton");
										if (logoffObj != null) {
											setLogoffButton(logoffObj);
										}

									}
								}

							}
						} catch (Exception e) {
							LOG.error("footer json parse error", e);
						}
					}

					// restore the expanding groups
					for (int id : expandIndexes) {
						if (id != -1) {
							menuList.expandGroup(id);
						}
					}
					menuAdapter.setItems(menuData);

				} catch (Exception e) {
					LOG.error("Update menu data list error", e);
				}
			}
		}
	}

	/**
	 * The page back script calls the native side through this interface name, window.hook.
	 */
	@Override
	protected void setupWebView(WebView webView) {
		super.setupWebView(webView);
		webView.addJavascriptInterface(hook, "hook");
	}

	/**
	 * With setHeader true the URL goes to currentWebView with the custom headers; otherwise it
	 * goes to the given view without them.
	 */
	public void setHeaderFromBundle(WebView webView, Bundle bundle) {

		if (bundle != null && bundle.getString("data") != null) {
			String url = bundle.getString("data");
			boolean setHeader = bundle.getBoolean("setHeader");
			LOG.debug("===============setHeader:{}/,{}", setHeader, url);
			if (!StringUtils.isEmpty(url)) {
				if (setHeader) {
					loadUrlWithHeaders(currentWebView, url);
				} else {
					webView.loadUrl(url);
				}

			}
		}
	}

	public void setFlipperLeftAnimation(ViewFlipper flipper) {
		if (!rightAnimationActive) {
			flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
			flipper.setOutAnimation(getApplicationContext(),
					R.anim.push_left_out);
			rightAnimationActive = true;
		}
	}

	/**
	 * Null and empty content both clear the view.
	 */
	public void setTextOrEmpty(String content, TextView tv) {
		if (StringUtils.isEmpty(content)) {
			tv.setText("");
		} else {
			tv.setText(content);
		}
		tv.invalidate();
	}

	/**
	 * Only types 0 and 1 add a row. Type 0 stores items of kind "paddingFunction" with tag 2. For
	 * type 1 with a function mapping, the link becomes the locale's unavailable-function URL
	 * unless every mapped function is ready for this app version. openInBrowser counts only when
	 * it equals 1.
	 */
	public void addMenuItemForType(String locale, MenuItem2 item,
			ArrayList<HashMap<String, Object>> menuData, int type,
			String sectionCode) {

		if (type == 0) {

			/*
			 * fetch the required fields
			 */

			String item_img = item.getImg();
			String item_desc = item.getDesc(locale);
			String item_link = item.getLink(locale);

			String item_type = item.getType();
			/*
			 * modify path to be the full corrected path
			 */

			String fullImgName = AppStartup.resolvePath(item_img, menuBasePath);
			String fullLink = AppStartup.resolvePath(item_link, menuBasePath);

			if (!StringUtils.isEmpty(item_type) && item_type.equals("paddingFunction")) {
				addMenuEntry(item_desc, fullImgName, fullLink, 2,
						menuData, sectionCode, item.getOpenInBrowser() != null
								&& item.getOpenInBrowser() == 1);
			} else {
				addMenuEntry(item_desc, fullImgName, fullLink, type,
						menuData, sectionCode, item.getOpenInBrowser() != null
								&& item.getOpenInBrowser() == 1);
			}
		} else if (type == 1) {
			String link = item.getLink(locale);
			String itemDesc = item.getDesc(locale);

			ArrayList<String> functionMapping = item.getMapping();
			if (functionMapping != null) {
				LOG.debug("funcMapping " + functionMapping.toString());
				String ferrUrl;
				try {
					ferrUrl = menuJson.optJSONArray(
							"functionUnavailableErrorUrl").getJSONObject(0)
							.getString(locale);
				} catch (Exception e) {
					LOG.error("Getting function unavailable error url failed", e);
					// When the lookup fails and the functions are not all ready, the row gets a
					// null link, which addMenuEntry stores as a single space.
					ferrUrl = null;
				}
				if (ResourcePrepareManager.getFunctionTable() != null) {
					LOG.debug("funcTable "
							+ ResourcePrepareManager.getFunctionTable()
									.toString());
					if (ResourcePrepareManager.allFunctionsReady(
							functionMapping, (HashMap) ResourcePrepareManager
									.getFunctionTable().get(
											app.getAppVersion()))) {
						ferrUrl = link;
					}
				}
				link = ferrUrl;
			}

			String itemLink = AppStartup.resolvePath(link, menuBasePath);
			LOG.debug("=============itemLink " + itemLink);
			addMenuEntry(itemDesc, null, itemLink, type, menuData,
					sectionCode, item.getOpenInBrowser() != null
							&& item.getOpenInBrowser() == 1);
		}

	}

	/**
	 * Same row layout as buildMenuItem, but the row is appended directly and openInBrowser is
	 * stored only when true; the argument is unboxed, so it must not be null.
	 */
	public void addMenuEntry(String desc, Object img, String link, int type,
			ArrayList<HashMap<String, Object>> menuData, String sectionCode,
			Boolean openInBrowser) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (img != null) {
			map.put("img", img);
		} else {
			map.put("img", " ");
		}
		if (desc != null) {
			map.put("desc", desc);
		} else {
			map.put("desc", " ");
		}
		if (link != null) {
			map.put("link", link);
		} else {
			map.put("link", " ");
		}
		if (sectionCode != null) {
			map.put("funcId", sectionCode);
		}
		if (openInBrowser) {
			map.put("openInBrowser", openInBrowser);
		}
		map.put("tag", type);
		menuData.add(map);
	}

	/**
	 * Applies only to "web" type configs; a missing type or timeout key throws and is logged.
	 */
	public void setProxyApiTimeout(JSONObject menuConfig) {
		try {
			CookieCleaner cc = CookieCleaner
					.getInstance(HSBCNetMainBrowserActivity.this);
			if (menuConfig.getString("type").equals("web")) {
				cc.setProxyTimeout(menuConfig.getInt("proxyApiTimeout"));
			}
		} catch (Exception e) {
			LOG.error("Get proxyApiTimeout Json error", e);
		}
	}

	/**
	 * Always reports the URL as handled so the WebView never loads it by itself; non-hook URLs are
	 * reloaded with the custom headers.
	 */
	public boolean shouldOverrideLoad(WebView view, String url) {
		if (!handleHookUrl(view, url)) {
			loadUrlWithHeaders(view, url);
		}
		return true;
	}

	/**
	 * The menu is enabled only when a module config is found; otherwise the menu views are left
	 * unwired. Touch listeners go on the mask, the list and the menu bar so swipes there reach the
	 * gesture detector.
	 */
	public void createSimpleDialog() {
		try {
			setCookiePolicy();
			menuJson = MenuConfig.getPersonalLogonJsonObj(app, moduleId);
			if (menuJson != null) {
				menuEnabled = true;
				maskView = findViewById(R.id.mask_on_webview);
				maskView.setOnClickListener(new RetryClickListener(this));
				menuList = (ExpandableListView) findViewById(R.id.lv);

				menuList.setDivider(null);
				menuList.setChildDivider(null);

				maskView.setOnTouchListener(this);
				menuList.setOnTouchListener(this);
				View menuBar = findViewById(R.id.menu_bar);
				// Making the bar long-clickable lets it consume the down event, so the rest of the
				// gesture is delivered to it as well.
				menuBar.setLongClickable(true);
				menuBar.setOnTouchListener(this);

				if (menuJson.has("proxyApiTimeout")) {
					setProxyApiTimeout(menuJson);
				}
				if (menuJson.has("menulogo")) {
					JSONArray menuLogoArray = menuJson.getJSONArray("menulogo");
					JSONObject jsonObj = menuLogoArray.getJSONObject(0);
					// The logo path is the value under the current locale key in the first
					// menulogo object; no logo is set when that key is absent.
					if (jsonObj.has(locale)) {
						initMenuLogo(jsonObj.getString(locale));
					}
				}
			} else {
				LOG.error("Unabel find module:{}", moduleId);
			}

		} catch (Exception e) {
			LOG.error("prepare funcions error", e);
		}
	}

	/**
	 * Replies success ("0000") to the page when a callback is given, records hookFlag from the
	 * bundle and shows the progress dialog in every case.
	 */
	public void handleHookOn(Bundle bundle) {
		String jsFunction = bundle.getString("callbackjs");
		if (!StringUtils.isEmpty(jsFunction)) {
			String json = JsonUtil.getRspCallbackJson("0000", null);
			jsFunction = BaseHook.buildCallbackJs(jsFunction, json);
			BaseHook.loadJs(currentWebView, jsFunction);
		}
		this.hookFlag = bundle.getBoolean("hookFlag");
		LOG.debug("Hook Flag: {}", this.hookFlag);
		showProgressDialog();

	}

	public void initWebView1(WebView webView) {
		setupWebView(webView);
		webClient1 = new BrowserWebViewClient(this, this, 0, 1, 3);
		chromeClient1 = new MainBrowserProgressListener(this, this);
		webView.setWebViewClient(webClient1);
		webView.setWebChromeClient(chromeClient1);
		webView.setOnTouchListener(this);
	}

	public void switchFlipperViewRight(ViewFlipper flipper) {
		if (rightAnimationActive) {
			flipper.setInAnimation(getApplicationContext(),
					R.anim.push_right_in);
			flipper.setOutAnimation(getApplicationContext(),
					R.anim.push_right_out);
			rightAnimationActive = false;
		}
	}

	/**
	 * Type 1 adds an image-only header row; types 2 and 3 add rows with an image and a link. Type
	 * 0 adds a link-only row whose link is normalized and swapped for the unavailable-function URL
	 * unless all mapped functions are ready; openInBrowser is stored whenever set. Other types add
	 * nothing.
	 */
	public void addSubMenuItem(String locale, MenuItem2 item,
			ArrayList<HashMap<String, Object>> menuData, int type,
			String sectionCode) {

		if (type == 1) {
			String item_img = item.getImg();
			String item_desc = item.getDesc(locale);
			String fullImgName = AppStartup.resolvePath(item_img, menuBasePath);

			HashMap<String, Object> map = buildMenuItem(item_desc,
					fullImgName, null, type, sectionCode);
			menuData.add(map);
		} else if (type == 2) {
			String item_img = item.getImg();
			String item_desc = item.getDesc(locale);
			String item_link = item.getLink(locale);

			String fullImgName = AppStartup.resolvePath(item_img, menuBasePath);
			String fullLink = AppStartup.resolvePath(item_link, menuBasePath);

			HashMap<String, Object> map = buildMenuItem(item_desc,
					fullImgName, fullLink, type, sectionCode);
			menuData.add(map);
		} else if (type == 3) {
			String item_img = item.getImg();
			String item_desc = item.getDesc(locale);
			String item_link = item.getLink(locale);

			String fullImgName = AppStartup.resolvePath(item_img, menuBasePath);
			String fullLink = AppStartup.resolvePath(item_link, menuBasePath);

			HashMap<String, Object> map = buildMenuItem(item_desc,
					fullImgName, fullLink, type, sectionCode);
			menuData.add(map);
		} else if (type == 0) {
			String link = item.getLink(locale);
			String itemDesc = item.getDesc(locale);

			ArrayList<String> functionMapping = item.getMapping();
			if (functionMapping != null) {
				LOG.debug("funcMapping " + functionMapping.toString());
				String ferrUrl = RegionalConfigUtil.getFunctionUnavailableErrorUrl(getBaseContext(), menuJson, locale);
				if (ResourcePrepareManager.getFunctionTable() != null) {
					LOG.debug("funcTable "
							+ ResourcePrepareManager.getFunctionTable()
									.toString());
					if (ResourcePrepareManager.allFunctionsReady(
							functionMapping, (HashMap) ResourcePrepareManager
									.getFunctionTable().get(
											app.getAppVersion()))) {
						ferrUrl = link;
					}
				}
				link = ferrUrl;
			}

			String itemLink = AppStartup.resolvePath(link != null ? UrlUtils
					.normalize(link) : link, menuBasePath);
			LOG.debug("=============itemLink " + itemLink);
			HashMap<String, Object> map = buildMenuItem(itemDesc, null,
					itemLink, 0, sectionCode);
			if (item.getOpenInBrowser() != null) {
				map.put("openInBrowser", item.getOpenInBrowser() == 1);
			}
			menuData.add(map);
		}
	}

	/**
	 * Writes only when an entity id exists; otherwise the value is dropped.
	 */
	public void saveSetting(String key, String value) {
		if (EntityLoader.getEntityId(this) != null) {
			PrefsHelper helper = new PrefsHelper(this);
			helper.putString(key, value);
		}
	}

	/**
	 * Returns true whatever handleHookUrl does, so a non-hook URL passed here is never loaded.
	 */
	public boolean handleHookUrlOrNothing(WebView view, String url) {
		if (handleHookUrl(view, url)) {
		}
		return true;
	}

	/**
	 * Shows the bundled logo drawable; used as the fallback when a logo file is missing or fails
	 * to load.
	 */
	public void createDontKeepActivitiesDialog() {
		logoImage = (ImageView) findViewById(R.id.logo_image);
		logoImage.setScaleType(ImageView.ScaleType.FIT_START);
		logoImage.setImageResource(R.drawable.logo_reverse);
		
	}

	/**
	 * Replies success to the page, then clears hookFlag and hides the progress dialog, which also
	 * closes an open menu.
	 */
	public void handleHookOff(Bundle bundle) {
		String jsFunction = bundle.getString("callbackjs");
		if (!StringUtils.isEmpty(jsFunction)) {
			String json = JsonUtil.getRspCallbackJson("0000", null);
			jsFunction = BaseHook.buildCallbackJs(jsFunction, json);
			BaseHook.loadJs(currentWebView, jsFunction);
		}
		this.hookFlag = false;
		LOG.debug("Hook Flag: {}", this.hookFlag);
		hideProgressDialog();
	}

	public void initWebView2(WebView webView2) {
		setupWebView(webView2);
		webClient2 = new MainBrowserWebClient(HSBCNetMainBrowserActivity.this, this,0, 1, 3);
		chromeClient2 = new SecondaryBrowserProgressListener(this, this);
		webView2.setWebViewClient(webClient2);
		webView2.setWebChromeClient(chromeClient2);
		webView2.setOnTouchListener(this);
	}

	/**
	 * Enabling is honoured only while logged on and is done through DragMenuThread; disabling is
	 * always applied at once under the activity lock.
	 */
	public void setTouchEnabled(boolean enabled) {
		if (loggedOn || !enabled) {
			if (enabled) {
				new DragMenuThread(this).start();
			} else {
				synchronized (this) {
					this.touchEnabled = enabled;
				}
			}
		}
	}

	/**
	 * Custom-scheme URLs run a hook from HookApiFactory under the activity lock and return true,
	 * even when no hook matches and a failure callback is sent. tel URLs return the dial result,
	 * mailto URLs return true, and anything else or any exception returns false.
	 */
	public boolean handleHookUrl(WebView view, String url) {
		try {
			if (url.startsWith("hsbc://")) {
				LOG.debug("===========================hook url:{}", url);
				BaseHook hookApi = HookApiFactory.getHook(url);
				if (hookApi != null) {
					synchronized (this) {
						// The form variant must be tested first, because "PageTransition" also
						// matches URLs containing "PageTransitionForm".
						if (url.indexOf("PageTransitionForm") != -1) {
							WebView hidingView = currentWebView == webView1 ? webView2
									: webView1;
							// The hidden view's history is cleared before it receives the new
							// page, so back navigation there does not return to a page from an
							// earlier transition.
							hidingView.clearHistory();
							((PageTransitionHook) hookApi).executeTransition(this, currentWebView, hidingView, hook);
							playRightLeftTransition();
						} else if (url.indexOf("PageTransition") != -1) {
							// reload the page in the second view when on the
							// front.
							WebView hidingView = currentWebView == webView1 ? webView2
									: webView1;
							hidingView.clearHistory();
							hookApi.execute(this, hidingView, hook);
							playRightLeftTransition();
						} else {
							hookApi.execute(this, view, hook);
							if(hookApi instanceof BackNavigationHook) {
								playLeftRightTransition();
							} else {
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
	 * Closes the menu first and does nothing more when offline or when no logoff link is set.
	 * Otherwise it clears the menu and banner data, marks the session logged off, stops
	 * TimerManager and loads the resolved logoff URL into the current view.
	 */
	public void hideLogoffFlow() {
		try {
			hideMenuIfOpen();
			if (!StringUtils.isEmpty(logoffUrl)) {
				if (!EntityLoader.isNetworkAvailable(this.getApplicationContext())) {
					if (menuOpen) {
						toggleMenu();
					}
					return;
				}
				logoffUrl = AppStartup.resolvePath(logoffUrl, menuBasePath);
				clearMenuData();
				app.setBannerBitmap((Bitmap) null);

				// Clear device name and model setting
				app.setBannerClickUrl(null);
				app.setBannerData(null);
				loggedOn = false;
				TimerManager.getInstance().stop();
				LOG.debug("hsbcnet====:{}", logoffUrl);
				loadUrlWithHeaders(currentWebView, logoffUrl);
			} else {
				LOG.error("Unable find logoff label json config");
			}
		} catch (Exception e) {
			LOG.error("Unable find logoff label json config", e);
		}
	}

	public void handleBundleUpdate(Bundle bundle) {
		updateMenu(bundle, true);
	}

	/**
	 * The hook is pointed at the view before loading so callbacks from the new page target it;
	 * headers are the set built in createErrorDialog.
	 */
	public void loadUrlWithHeaders(WebView webView, String url) {
		hook.setWebview(webView);
		webView.loadUrl(url, headers);
	}

	/**
	 * BitmapFactory.decodeFile returns null for an unreadable file, which leaves the logo empty.
	 */
	public void showLogoFromFile(String logoPath) {
		logoImage = (ImageView) findViewById(R.id.logo_image);
		Bitmap bitmap = BitmapFactory.decodeFile(logoPath);
		logoImage.setScaleType(ImageView.ScaleType.FIT_START);
		logoImage.setImageBitmap(bitmap);
		LOG.debug("logo height========={}", logoImage.getHeight());
	}

	public void initHandler() {
		handler = new MainBrowserMessageHandler(HSBCNetMainBrowserActivity.this);
	}

	/**
	 * Expands the group of every row whose funcId matches case-insensitively; rows without funcId
	 * never match. Requires a non-null menuId, and an adapter whenever menuData is set.
	 */
	public void expandMenuById(Bundle bundle) {
		String menuId = bundle.getString("menuId");
		if (menuData != null) {
			int menuID = menuData.size();
			for (int i = 0; i < menuID; i++) {
				if (menuId.equalsIgnoreCase((String) menuData.get(i).get(
						"funcId"))) {
					int groupPosition = menuAdapter.getGroupForPosition(i);
					menuList.expandGroup(groupPosition);
				}
			}
		}
	}

	public void loadUrlWithHeadersAlt(WebView webView, String eventjs) {
		hook.setWebview(webView);
		webView.loadUrl(eventjs, headers);
	}

	public void setLocaleSetting(String loc) {
		EntityLoader.saveLocale((Context) this, loc);
	}

	public String getMessageText(String desc) {
		if (desc != null && EntityLoader.getEntityId(HSBCNetMainBrowserActivity.this) != null) {
			PrefsHelper helper = new PrefsHelper(HSBCNetMainBrowserActivity.this);
			return helper.getString(desc);
		} else {
			return null;
		}
	}

	public void sendHandlerMessageOne(String url) {
		handler.sendEmptyMessage(1);

	}

	/**
	 * Request code 4 routes the result to the hook API named by the intent's "function" extra;
	 * other codes are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			if(data != null) {
				String hookFxn = data.getStringExtra("function");
				ActivityResultListener hookAPI = HookApiFactory.getHookApi(hookFxn);
				
				if( hookAPI != null ) {
					hookAPI.onActivityResult(this, handler, resultCode, data);
				} else {
					LOG.error("Hook API not support!:{}", hookFxn);
				}
			} else {
				LOG.error("Data intent is neccessary!!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when the application and its entity map exist; otherwise none of the
		// views or helpers are created.
		if (app != null && app.getEntityMap() != null) {
			applyOrientation();
			createErrorDialog();
			ActivityHelper.applySettings(this);
			instance = this;
			
			gestureDetector = new GestureDetector(this, this);
			orientationHelper = new OrientationHelper(this);
			orientationHelper.setListener(new ScreenStateListener(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog;
		switch (id) {
		// 99 is the logoff confirmation; removeAllDialogs drops it so it is rebuilt, for example
		// after a locale change.
		case 99:
			dialog = this.createLogoffDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * TimerManager is stopped before the WebViews are released; the instance reference is cleared
	 * only when it still points here.
	 */
	@Override
	protected void onDestroy() {
		// Stop the timer
		TimerManager.getInstance().stop();
		ModuleLauncher.releaseWebView(webView1, webClient1, chromeClient1);
		webView1 = null;
		ModuleLauncher.releaseWebView(webView2, webClient2, chromeClient2);
		webView2 = null;
		ModuleLauncher.releaseWebView(topWebView, webClientTop, chromeClientTop);
		topWebView = null;
		if (webViewTimer != null) {
			webViewTimer.cancel();
			webViewTimer = null;
		}
		stopKeepAlive();
		super.onDestroy();
		cancelWebViewTimer();
		dismissEmailPopup();
		if (instance == this) {
			instance = null;
		}
		if (orientationHelper != null) {
			orientationHelper.release();
		}
		DensityUtil.releaseImage(backgroundImage);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only mostly horizontal flings count: dx -120 with dy 40 qualifies. A right-to-left fling
		// that started on the mask, list, country item or menu bar closes an open menu; a
		// left-to-right fling on either web view toggles the menu.
		if (Math.abs(e1.getX() - e2.getX()) >= Math.abs(e1.getY() - e2.getY())) {
			View countryContainer = (View) this.findViewById(R.id.menu_country_item);
			View menuBar = (View) this.findViewById(R.id.menu_bar);
			// right to left
			if (e1.getX() > e2.getX()) {
				if (touchedView == maskView || touchedView == menuList
						|| touchedView == countryContainer
						|| this.touchedView == menuBar) {
					synchronized (maskView) {
						if (menuOpen) {
							this.toggleMenu();
						}
					}
				}
			} else {
				// left to right
				if (this.touchedView == webView1
						|| this.touchedView == webView2) {
					this.toggleMenu();
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: it closes the menu or runs the page's back script, and
		// never performs the default back action directly.
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.menuOpen) {
				toggleMenu();
			} else {
				runPageBackFunction();
			}
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LOG.debug("============onNewIntent");
		super.onNewIntent(intent);
		createErrorDialog();
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * When auto-logoff applies and both logoff flag and URL are set, a plain proxy request goes to
	 * the logoff URL and the activity finishes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// check if it is from autoLogoff
		boolean isAutoLoggoff = this.isLogOffEnabled();
		if (SoftTokenBridge.isNotBlank(hook.getLogOffFlag())
				&& SoftTokenBridge.isNotBlank(hook.getLogOffFUrl())
				&& isAutoLoggoff) {
			hook.proxyAPI(hook.getLogOffFUrl(), null, null, null, ProxyType.PLAIN);
			this.finish();
		}
	}

	@Override
	protected void onRestart() {
		LOG.debug("HSBCNetMainBrowserActivity - onRestart");
		LOG.debug("#1 runInBackground = "
				+ ((HSBCMain) getApplication()).isRunInBackground());
		// Event scripts are evaluated before super.onRestart, and only when the background-run
		// flag is set.
		if (((HSBCMain) getApplication()).isRunInBackground()) {
			// Evaluate the events
			evaluateEventJs();
		}
		super.onRestart();
		LOG.debug("#2 runInBackground = "
				+ ((HSBCMain) getApplication()).isRunInBackground());
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void onStop() {
		LOG.debug("HSBCNetMainBrowserActivity - onStop");
		LOG.debug("@1 runInBackground = "
				+ ((HSBCMain) getApplication()).isRunInBackground());
		super.onStop();
		LOG.debug("@2 runInBackground = "
				+ ((HSBCMain) getApplication()).isRunInBackground());
		// TimerManager is stopped only when the background-run flag is set after super.onStop.
		if (((HSBCMain) getApplication()).isRunInBackground()) {

			// Guarantee TimerManager cancel operation can Execute
			stopBackgroundTask();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// touchedView tells onFling where the gesture started; returning false lets the touched
		// view handle the event normally.
		if (this.loggedOn && this.touchEnabled) {
			this.touchedView = v;
			gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * Hiding the progress dialog also closes an open menu.
	 */
	@Override
	public void hideProgressDialog() {
		super.hideProgressDialog();
		if (this.menuOpen) {
			this.toggleMenu();
		}
	}

	@Override
	protected void removeAllDialogs() {
		this.removeDialog(99);
		super.removeAllDialogs();
	}

	public void initDetailsFlipper() {
		detailsFlipper = (ViewFlipper) this.findViewById(R.id.details);
		// Keeping all drawing caches lets the flipper animate its children without redrawing them
		// each frame.
		detailsFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		detailsView0 = detailsFlipper.getChildAt(0);
		detailsView1 = detailsFlipper.getChildAt(1);
		detailsView2 = detailsFlipper.getChildAt(2);
	}

	/**
	 * Leaves the browser for the screen below (the logon, or the home).
	 */
	public void backToLogin() {
		finish();
		playLeftRightTransition();
	}

	public void hideMenuIfOpen() {
		if (this.menuOpen) {
			this.toggleMenu();
		}
	}

}
