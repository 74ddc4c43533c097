package com.lannelor.mobilewalletapp.view.activity;

import android.animation.ObjectAnimator;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.slf4j.Logger;

import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.counterreset.CounterResetStore;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.lannelor.mobilewalletapp.AnimResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.engine2.ProxyEngine;
import com.lannelor.mobilewalletapp.engine2.ServiceManager;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.impl.android.RootChecker;
import com.lannelor.mobilewalletapp.impl.android.RootedDeviceException;
import com.lannelor.mobilewalletapp.platform.Controller;
import com.lannelor.mobilewalletapp.platform.Platform;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.ServerConfigManager;
import com.welterex.proxy.pull.api.PullListener;
import com.welterex.proxy.pull.api.PullResult;
import com.welterex.proxy.pull.api.StatusListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The wallet's shell: a tab host (get a card, payment, recent activity) under a header with back, home,
 * logout and settings buttons, a pull-down tab menu, a settings panel and a PIN panel that hold fragment
 * stacks, the splash and welcome screens, the session timeout, the P2G (pay-to-go) web session and the card
 * personalisation through the TSM.
 */
public class MainMenuActivity extends MmppuiActivity {

	public static final Logger LOG = new LevelLogger(MainMenuActivity.class);

	public static MainMenuActivity instance;

	public static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

	/** Card state kept in the SIM storage cardlet: 0 = no card applied for, 1 = applied, 2 = downloaded. */
	public static int cardStatus;

	/** MNO id and MSISDN that the eligibility check hands back (sent to P2G). */
	public static String deviceManufacturer = "NOT_AVAILABLE";
	public static String deviceModel = "NOT_AVAILABLE";

	/** JavaScript callbacks of the P2G page. */
	public static String callbackJs;
	public static String endSessionCallbackJs;
	public static String logoutJsName;
	public static String unlockCallbackJs;
	public static String jsCallbackName;

	public static LocalActivityManager localActivityManager;

	public static MessageDialog networkDialog;
	public static MessageDialog timeoutDialog;
	public static MessageDialog deviceSupportDialog;
	public static MessageDialog modelCheckDialog;
	public static MessageDialog rootedDeviceDialog;
	public static MessageDialog uiccNotSupportedDialog;
	public static MessageDialog updateDialog;

	public static View importantMessageLayout;
	public static Fragment pinResetFragment;

	/** State of a card personalisation (perso) run through the TSM. */
	public static boolean installingCardlets;
	public static boolean keyReplacing;
	public static boolean unusedCardletFlag;
	/** Perso step 0-5, the step's progress in percent, and the result (10 = done, -1 = none yet). */
	public static int lastCode = -1;
	public static int progressValue = -1;
	public static int notifyResult = -1;
	public static String pendingAction;
	public static double unusedScale;
	public static UserNotification userNotification;

	// header, menu and panels
	public Button homeButton;
	public Button logoutButton;
	public Button settingButton;
	public Button backButton;
	public Button menuButton;
	public Button hideMenuButton;
	public View headerActionView;
	public View headerBackButton;
	public View headerLogo;
	public View footerPanel;
	public View headerPanel;
	public View menuPanel;
	public View overlayPanel;
	public View tabBar;
	public View splashLayout;
	public View mainLayout;
	public View settingLayout;
	public View pinVerLayout;
	public View tabMenuLayout;
	public TextView headerTitle;
	public ImageView hideMenuArrow;
	public TabHost tabHost;
	private View[] tabMenuItems;
	private TextView[] tabMenuTexts;

	// dialogs
	public ProgressDialog2 extraDialog;
	public ProgressDialog2 progressDialog;
	private LoadingDialogUtil counterResetDialog;

	public TelephonyManager telephonyManager;
	public PowerManager powerManager;
	public PowerManager.WakeLock wakeLock;
	public Controller timeoutTimer;
	/** Session timeout in seconds. */
	public int unlockTime = 300;
	public ModeStatus passcodeManager;
	public Typeface typeface;
	public FragmentManager fragmentManager;
	public ServiceSender serviceSender = new ServiceSender();
	public Fragment pinInputFragment;

	protected Fragment settingsFragment;
	protected Fragment pinMaintenanceFragment;
	protected Fragment p2gFragment;
	protected BroadcastReceiver internetSniffer;
	protected IntentFilter internetFilter;

	public int settingState;
	public int verPinState;
	public int resetPinState;
	public int resetPinP2GState;
	/** Seconds until the counters are reset after a payment (0 = none pending). */
	public int paymentState;
	/** Seconds left for the card reactivation (unlock) to complete, -1 when none runs. */
	public int unlockProgressTime = -1;
	/** 1 = version check failed, 2 = version known, 4 = model inventory failed. */
	public int serverStatus;
	/** Which text the get-a-card screen shows (0-5). */
	public int welcomeState;
	/** 0 = tab menu up (hidden), 1 = down (shown). */
	public int tabMenuState;
	/** The panel to return to after the PIN: 1 = settings, 2 = main. */
	public int pendingView;
	public int persoState;
	public int menuHeight;
	public String activeAid = "";
	public String headerText = "";
	public String endSessionCallback;

	public boolean isP2GViewActive;
	public boolean isPaymentActive;
	public boolean isSplashVisible;
	public boolean isTabHiddenRequired;
	public boolean isTabMenuShown;
	public boolean isTabMenuMoving;
	public boolean isBackFlowA;
	public boolean isBackFlowB;
	public boolean isChangePinFlow;
	public boolean isPinChange;
	public boolean isErrorView;
	public boolean isResetPinView;
	public boolean isResetPinAckView;
	public boolean logoutPending;
	public boolean pendingReset;
	public boolean pinEntryActive;
	public boolean resetPinFromTxListState;
	public boolean serverConfigPending;
	public boolean timeoutDisabled;
	public boolean userInteracted;
	public boolean wasStopped;
	private boolean eligibilityPending;

	private Handler persoCompleteHandler;
	private Handler progressHandler;
	private Handler sessionTextHandler;
	private ProxyEngine proxyEngine;

	/** A progress notification of the TSM during a perso run. */
	public static class UserNotification {
		private final String type;
		private final String status;
		private final String sessionText;
		private final String code;
		private final String detail;

		public UserNotification(String type, String status, String sessionText, String code, String detail) {
			this.type = type;
			this.status = status;
			this.sessionText = sessionText;
			this.code = code;
			this.detail = detail;
		}

		public String getType() {
			return type;
		}

		public String getStatus() {
			return status;
		}

		public String getSessionText() {
			return sessionText;
		}

		public String getCode() {
			return code;
		}

		public String getDetail() {
			return detail;
		}
	}

	/** Reports a finished perso run where Webtrends is off: the event goes to the wallet's log. */
	public static class ServiceSender {
		public void send() {
			LOG.debug("perso finished, result {}", notifyResult);
		}
	}

	// ---- the panels' fragment stacks

	/** Shows the fragment in the settings panel, on top of the panel's stack. */
	public static void pushFragment(Fragment fragment) {
		instance.changeFragment3(fragment, false);
		instance.settingLayout.setVisibility(View.VISIBLE);
		instance.mainLayout.setVisibility(View.GONE);
		instance.tabMenuLayout.setVisibility(View.GONE);
	}

	/** Shows the fragment in the PIN panel (first-time set-up, PIN entry, errors, locked PIN). */
	public static void showPinFragment(Fragment fragment) {
		FragmentTransaction transaction = instance.fragmentManager.beginTransaction();
		transaction.replace(ViewIds.pin_ver, fragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		instance.pinVerLayout.setVisibility(View.VISIBLE);
		instance.mainLayout.setVisibility(View.GONE);
		instance.settingLayout.setVisibility(View.GONE);
		instance.tabMenuLayout.setVisibility(View.GONE);
		instance.verPinState++;
	}

	/** Shows a step of the PIN reset journey over the screen that asked for it. */
	public static void showResetPinFragment(Fragment fragment) {
		pinResetFragment = fragment;
		FragmentTransaction transaction = instance.fragmentManager.beginTransaction();
		transaction.replace(ViewIds.setting_layout, fragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		instance.settingLayout.setVisibility(View.VISIBLE);
		instance.mainLayout.setVisibility(View.GONE);
		instance.tabMenuLayout.setVisibility(View.GONE);
		instance.resetPinState++;
	}

	/** Sets the header's title to the localized text of the key; a tab's own screen has no back button. */
	public static void setHeaderTitle(String key, boolean tabScreen) {
		instance.headerText = key;
		instance.headerTitle.setText(Localization.getLocalizedString(Localization.getLocale(), key));
		instance.backButton.setVisibility(tabScreen ? View.GONE : View.VISIBLE);
	}

	/** Runs the script on the P2G page. */
	public static void evaluateJs(String js) {
		LOG.debug("evaluate js: {}", js);
		if (P2GWebViewActivity.webView != null) {
			instance.runOnUiThread(new JsRunnable(js));
		}
	}

	static class JsRunnable implements Runnable {
		final String js;

		JsRunnable(String js) {
			this.js = js;
		}

		@Override
		public void run() {
			P2GWebViewActivity.webView.loadUrl("javascript:" + js);
		}
	}

	/** Width and height of the card faces in pixels, and the share of the face that the card art covers. */
	public static HashMap<String, Float> getCardFaceDimens() {
		HashMap<String, Float> dimens = new HashMap<String, Float>();
		float density = instance.getResources().getDisplayMetrics().density;
		dimens.put("density", density);
		dimens.put("width", 300 * density);
		dimens.put("height", 190 * density);
		dimens.put("ratio", 0.9F);
		return dimens;
	}

	public static void finishWithTransition() {
		instance.finish();
		instance.overridePendingTransition(AnimResources.page_in_leftright, AnimResources.page_out_leftright);
	}

	/** Puts the payment application on the list whose counters are reset after payments. */
	public static boolean checkSimAid(String aid) {
		return new CounterResetStore().addAidToCounterResetList(aid, instance.getApplicationContext());
	}

	/** Stops a pending or running counter reset. */
	public static void stopCounterReset() {
		instance.paymentState = 0;
		new ServiceManager().stopProgress();
	}

	// ---- life cycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		typeface = Typeface.create("sans-serif", Typeface.NORMAL);
		setContentView(LayoutRes.activity_main_menu);
		fragmentManager = getSupportFragmentManager();

		headerPanel = findViewById(ViewIds.app_header_layout);
		headerTitle = (TextView) findViewById(ViewIds.app_header_title);
		headerLogo = findViewById(ViewIds.title_bar_logo);
		headerActionView = findViewById(ViewIds.header_bar);
		headerBackButton = findViewById(ViewIds.backbutton);
		backButton = (Button) findViewById(ViewIds.btn_back_header);
		homeButton = (Button) findViewById(ViewIds.btn_home_header);
		logoutButton = (Button) findViewById(ViewIds.btn_logout);
		settingButton = (Button) findViewById(ViewIds.btn_setting_menu);
		menuButton = (Button) findViewById(ViewIds.btn_coupon_menu);
		hideMenuButton = (Button) findViewById(ViewIds.btn_hide_menu);
		hideMenuArrow = (ImageView) findViewById(ViewIds.hide_menu_arrow);
		footerPanel = findViewById(ViewIds.app_footer);
		menuPanel = findViewById(ViewIds.menu_bar);
		overlayPanel = findViewById(ViewIds.mask_view);
		tabBar = findViewById(ViewIds.menu_buttons);
		splashLayout = findViewById(ViewIds.splash_layout);
		importantMessageLayout = findViewById(ViewIds.important_message_layout);
		mainLayout = findViewById(ViewIds.main_layout);
		settingLayout = findViewById(ViewIds.setting_layout);
		pinVerLayout = findViewById(ViewIds.pin_ver);
		tabMenuLayout = findViewById(ViewIds.tab_menu_layout);
		tabMenuItems = new View[] {findViewById(ViewIds.layout_get_a_card_menu),
				findViewById(ViewIds.layout_payment_menu), findViewById(ViewIds.layout_recent_activity_menu)};
		tabMenuTexts = new TextView[] {(TextView) findViewById(ViewIds.text_get_a_card_menu),
				(TextView) findViewById(ViewIds.text_payment_menu), (TextView) findViewById(ViewIds.text_recent_activity_menu)};

		backButton.setOnClickListener(new MainMenuBackClickListener(this));
		homeButton.setOnClickListener(new MainMenuHomeClickListener(this));
		logoutButton.setOnClickListener(new MainMenuCancelClickListener(this));
		settingButton.setOnClickListener(new MainMenuActionListener(this));
		menuButton.setOnClickListener(new MainMenuCouponClickListener(this));
		hideMenuButton.setOnTouchListener(new MainMenuSwipeTouchListener(this));
		headerTitle.addTextChangedListener(new MainMenuTitleWatcher(this));
		menuHeight = dpToPx(100);

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wallet:payment");
		timeoutTimer = Platform.getInstance().newController();

		persoCompleteHandler = new PersoCompleteHandler();
		progressHandler = new ProgressHandler();
		sessionTextHandler = new SessionTextHandler();

		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(localActivityManager);
		initTabs();
		tabHost.setOnTabChangedListener(new MainMenuTabChangeListener(this));

		setSettingsFragment();
		setPinMaintenanceFragment();

		runTask(new SpuiDisconnectOnCreateTask(this, newLatch()));
		runTask(new LanguageLoadRunnable(this, newLatch()));
		runTask(new CardStatusLoader(this, newLatch()));

		isSplashVisible = true;
		splashLayout.setVisibility(View.VISIBLE);
		runOnUiThread(new MainMenuThemeRunnable(this));
		runOnUiThread(new MainMenuTaskOne(this));

		try {
			RootChecker.getInstance().checkNotRooted(this);
		} catch (RootedDeviceException e) {
			LOG.error(e.getMessage(), e);
			rootedDeviceDialog = exitDialog("WarningRootedDevice", new MainMenuDialogWExitListener(this));
			return;
		}

		routeByCardStatus();
		startTimeoutEvent();
	}

	private CountDownLatch pendingLatch;

	private CountDownLatch newLatch() {
		pendingLatch = new CountDownLatch(1);
		return pendingLatch;
	}

	/** Runs the task on the background executor and waits for it to count down its latch. */
	private void runTask(Runnable task) {
		CountDownLatch latch = pendingLatch;
		backgroundExecutor.execute(task);
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reads the card state from the SIM storage cardlet and the passcode state from the PIN cardlet. */
	static class CardStatusLoader implements Runnable {
		final MainMenuActivity activity;
		final CountDownLatch latch;

		CardStatusLoader(MainMenuActivity activity, CountDownLatch latch) {
			this.activity = activity;
			this.latch = latch;
		}

		@Override
		public void run() {
			try {
				cardStatus = SimStorage.readFromCard(SimStorage.STORAGE_CARD_STATUS, activity.getApplicationContext())[0];
				activity.passcodeManager = NfcSimSeWrapper.refreshPasscodeStatus(activity.getApplicationContext());
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			latch.countDown();
		}
	}

	/** After the splash: welcome screen for a card applied for or downloaded, else the get-a-card tab. */
	private void routeByCardStatus() {
		LOG.debug("card status {}", cardStatus);
		if (cardStatus == 1) {
			runOnUiThread(new MainMenuCase1Runnable(this));
		} else if (cardStatus == 2) {
			runOnUiThread(new MainMenuCase2Runnable(this));
		} else {
			welcomeState = 2;
			selectTab(0);
			hideSplashIfVisible();
			isSplashVisible = false;
		}
	}

	private MessageDialog exitDialog(String messageKey, View.OnClickListener exitListener) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setButtonsVisible(false, true);
		dialog.setConfirmText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
		dialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), messageKey));
		dialog.setConfirmClickListener(exitListener);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		runTask(new SpuiDisconnectOnResumeTask(this, newLatch()));
		if (localActivityManager != null) {
			localActivityManager.dispatchResume();
		}
		if (!isNfcEnabled()) {
			runOnUiThread(new NfcDisabledWarningTask(this));
		}
		if (serverStatus == 2) {
			checkVersion();
		}
		userInteracted = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (localActivityManager != null) {
			localActivityManager.dispatchPause(isFinishing());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		runTask(new SpuiDisconnectOnStopTask(this, newLatch()));
		if (localActivityManager != null) {
			localActivityManager.dispatchStop();
		}
		wasStopped = true;
	}

	@Override
	protected void onDestroy() {
		runTask(new SpuiDisconnectOnDestroyTask(this, newLatch()));
		if (timeoutTimer != null) {
			timeoutTimer.setEnabled(false);
		}
		if (localActivityManager != null) {
			localActivityManager.dispatchDestroy(isFinishing());
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		Localization.destroy();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		userInteracted = true;
	}

	@Override
	public void onBackPressed() {
		LOG.debug("MainMenuActivity - onBackPressed()");
		if (settingState > 0) {
			closeSettings();
		} else if (fragmentManager.findFragmentById(ViewIds.pin_ver) instanceof PinInputErrorFragment
				&& ((PinInputErrorFragment) fragmentManager.findFragmentById(ViewIds.pin_ver)).errorCode == 0) {
			// Try again after a wrong passcode on the lock screen: back to its PIN entry
			showPinFragment(pinInputFragment);
			verPinState = 1;
		} else if (verPinState > 0 || isP2GViewActive) {
			handleBackNavigation();
		} else {
			finishWithTransition();
		}
	}

	/** The tabs: tab1 get a card, tab2 payment (the card list), tab4 recent activity. */
	protected void initTabs() {
		TabHost.TabSpec cardSpec = tabHost.newTabSpec("tab1").setIndicator("GetACard")
				.setContent(new Intent(this, GetACardActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		TabHost.TabSpec cardListSpec = tabHost.newTabSpec("tab2").setIndicator("Payment")
				.setContent(new Intent(this, CardListActivity.class));
		TabHost.TabSpec transactionListSpec = tabHost.newTabSpec("tab4").setIndicator("RecentActivity")
				.setContent(new Intent(this, TransactionListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(cardSpec);
		tabHost.addTab(cardListSpec);
		tabHost.addTab(transactionListSpec);
		tabHost.getTabWidget().setVisibility(View.GONE);
	}

	protected void setSettingsFragment() {
		settingsFragment = new SettingsActivity();
	}

	protected void setPinMaintenanceFragment() {
		pinMaintenanceFragment = new SettingsPINMaintenanceActivity();
	}

	protected void setPasscodeFragment(Bundle arguments) {
		pinInputFragment = new PinInputWalletActivity();
		pinInputFragment.setArguments(arguments);
	}

	public void setWebviewFragment(Bundle arguments) {
		p2gFragment = new P2GWebViewActivity();
		p2gFragment.setArguments(arguments);
	}

	/** Shows the fragment in the settings panel; unless addToBackStack is set, it can be popped again (as NfcSimMainMenuActivity's). */
	public void changeFragment3(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragment instanceof P2GWebViewActivity) {
			transaction.replace(ViewIds.main_menu_layout, fragment);
		} else {
			transaction.replace(ViewIds.setting_layout, fragment);
		}
		if (!addToBackStack) {
			transaction.addToBackStack(null);
		}
		try {
			transaction.commit();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		settingLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
		tabMenuLayout.setVisibility(View.GONE);
		settingState++;
	}

	// ---- header, tab menu and panels

	public void onSettingButtonClicked() {
		LOG.debug("MainMenuActivity - setting button clicked");
		if (settingState == 0) {
			pushFragment(settingsFragment);
		}
	}

	/** Closes the settings panel one screen at a time, back to the tab underneath. */
	public void closeSettings() {
		if (settingState > 1) {
			fragmentManager.popBackStack();
			settingState--;
		} else {
			clearNonDetachedFragments();
			settingState = 0;
			settingLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			tabMenuLayout.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
			refreshMenu();
		}
	}

	/** Removes the fragments of the settings and PIN panels. */
	public void clearNonDetachedFragments() {
		int count = fragmentManager.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			fragmentManager.popBackStack();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentById(ViewIds.setting_layout);
		if (fragment != null) {
			transaction.remove(fragment);
		}
		fragment = fragmentManager.findFragmentById(ViewIds.pin_ver);
		if (fragment != null) {
			transaction.remove(fragment);
		}
		try {
			transaction.commit();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		pinResetFragment = null;
	}

	/** Back from a PIN screen, a PIN reset or the P2G pages to the current tab. */
	public void handleBackNavigation() {
		LOG.debug("MainMenuActivity - handleBackNavigation()");
		clearNonDetachedFragments();
		settingState = 0;
		verPinState = 0;
		resetPinState = 0;
		resetPinP2GState = 0;
		resetPinFromTxListState = false;
		pinVerLayout.setVisibility(View.GONE);
		settingLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		tabMenuLayout.setVisibility(View.VISIBLE);
		homeButton.setEnabled(true);
		homeButton.setClickable(true);
		homeButton.setVisibility(View.VISIBLE);
		settingButton.setVisibility(View.VISIBLE);
		refreshMenu();
	}

	/** The PIN reset journey starts in the P2G pages. */
	public void openForgotPin() {
		Bundle arguments = new Bundle();
		arguments.putInt("action", 2);
		setWebviewFragment(arguments);
		resetPinP2GState = 1;
		isP2GViewActive = true;
		updateP2GVisibility();
		pushFragment(p2gFragment);
	}

	public void showTransactionListFragment(Fragment fragment) {
		selectTab(2);
		TransactionListActivity.replaceFragment(fragment);
	}

	public void hideHeaderBar() {
		headerPanel.setVisibility(View.GONE);
	}

	public void showHeaderBar() {
		headerPanel.setVisibility(View.VISIBLE);
	}

	public int getMainLayoutVisibility() {
		return mainLayout.getVisibility();
	}

	public int getPinVerVisibility() {
		return pinVerLayout.getVisibility();
	}

	public int getSettingLayoutVisibility() {
		return settingLayout.getVisibility();
	}

	public boolean isMenuVisible() {
		return tabMenuLayout.getVisibility() == View.VISIBLE && isTabMenuShown;
	}

	/** Hides the tab menu, the settings and the logout button while the P2G pages are shown. */
	public void updateP2GVisibility() {
		if (isP2GViewActive) {
			tabMenuLayout.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			tabMenuLayout.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
		}
	}

	public void setTabMenuVisible(boolean visible) {
		tabMenuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		hideMenuArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTabFocusable(boolean focusable) {
		for (View item : tabMenuItems) {
			item.setFocusable(focusable);
			item.setEnabled(focusable);
		}
		hideMenuButton.setEnabled(focusable);
	}

	/** Slides the tab menu down (shown) or up (hidden) and turns the arrow. */
	public void toggleTabMenu() {
		if (isTabMenuMoving) {
			return;
		}
		isTabMenuMoving = true;
		AnimationSet arrowAnimation = new AnimationSet(true);
		ObjectAnimator slide;
		if (isTabMenuShown) {
			isTabMenuShown = false;
			slide = ObjectAnimator.ofFloat(tabMenuLayout, "y", 0, -menuHeight);
			slide.addListener(new MainMenuArrowAnimationListener(this, arrowAnimation));
		} else {
			isTabMenuShown = true;
			slide = ObjectAnimator.ofFloat(tabMenuLayout, "y", -menuHeight, 0);
			slide.addListener(new ArrowAnimationListener(this, arrowAnimation));
		}
		slide.setDuration(300);
		slide.start();
	}

	public void showTabMenuIfHidden() {
		if (!isTabMenuShown && !isTabHiddenRequired) {
			toggleTabMenu();
		}
	}

	/** Shows tab 0 (get a card), 1 (payment) or 2 (recent activity) with its header. */
	public void selectTab(int index) {
		LOG.debug("select tab {}", index);
		tabHost.setCurrentTab(index);
		switch (index) {
		case 0:
			runOnUiThread(new GetCardHeaderTask(this));
			break;
		case 1:
			setHeaderTitle("HeaderMobilePayments", true);
			break;
		default:
			setHeaderTitle("RecentActivitiesAppHeader", true);
			break;
		}
		if (isTabMenuShown) {
			toggleTabMenu();
		}
		refreshMenu();
	}

	public void goToPayment() {
		endP2GSession();
		selectTab(1);
	}

	public void highlightTab(int index) {
		tabMenuItems[index].setBackgroundResource(ThemeManager.getThemeDrawableId("menu_item_pressed"));
	}

	public void resetTabStyle(int index) {
		tabMenuItems[index].setBackgroundResource(index == tabHost.getCurrentTab()
				? ThemeManager.getThemeDrawableId("menu_item_selected") : ThemeManager.getThemeDrawableId("menu_item_normal"));
	}

	/** Binds the tab menu's items. */
	public void loadMenu() {
		MainMenuMenuClickListener clickListener = new MainMenuMenuClickListener(this);
		MainMenuMenuTouchListener touchListener = new MainMenuMenuTouchListener(this);
		for (View item : tabMenuItems) {
			item.setOnClickListener(clickListener);
			item.setOnTouchListener(touchListener);
		}
		tabMenuLayout.setY(-menuHeight);
		updateMenu();
	}

	/** The tab menu's texts in the current language. */
	public void updateMenu() {
		String locale = Localization.getLocale();
		tabMenuTexts[0].setText(Localization.getLocalizedString(locale, "GetACardMenu"));
		tabMenuTexts[1].setText(Localization.getLocalizedString(locale, "PaymentMenu"));
		tabMenuTexts[2].setText(Localization.getLocalizedString(locale, "RecentActivityMenu"));
		for (TextView text : tabMenuTexts) {
			text.setTypeface(typeface);
		}
	}

	/** Marks the current tab in the tab menu. */
	public void refreshMenu() {
		for (int i = 0; i < tabMenuItems.length; i++) {
			resetTabStyle(i);
		}
	}

	/** Header and menu texts in the current language. */
	public void updateText() {
		if (headerText != null && headerText.length() > 0) {
			headerTitle.setText(Localization.getLocalizedString(Localization.getLocale(), headerText));
		}
		headerTitle.setTypeface(typeface);
		backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "backButton"));
		updateMenu();
	}

	/** Header, buttons and menu in the current theme's art. */
	public void updateTheme() {
		headerPanel.setBackgroundResource(ThemeManager.getThemeDrawableId("header_bg"));
		backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_back"));
		homeButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_home"));
		settingButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_setting"));
		hideMenuArrow.setImageResource(ThemeManager.getThemeDrawableId(isTabMenuShown ? "menubtn_arrowup" : "menubtn_arrowdown"));
		refreshMenu();
	}

	/** Rebuilds the screen for the current card state after a P2G session ends. */
	public void refreshLayout() {
		endP2GSession();
		runOnUiThread(new ReloadTabRunnable(this));
	}

	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void showMessage(String url) {
		runOnUiThread(new MessageDialogRunner(this, url));
	}

	public void showWarningMessage(String message) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setButtonsVisible(false, true);
		dialog.setConfirmText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
		dialog.setMessageText(message);
		dialog.setConfirmClickListener(new DialogDismissListener(dialog));
		dialog.show();
	}

	static class DialogDismissListener implements View.OnClickListener {
		final MessageDialog dialog;

		DialogDismissListener(MessageDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	// ---- splash, welcome screens and the first-time set-up

	public void hideSplashIfVisible() {
		if (splashLayout.getVisibility() == View.VISIBLE) {
			splashLayout.setVisibility(View.GONE);
		}
	}

	/** The important notes shown on the welcome screen. */
	public void addImportantNotes() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(ViewIds.important_message_layout, new FirstTimeImportantNotesFragment());
		try {
			transaction.commit();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	public void showImportantNotes() {
		mainLayout.setVisibility(View.GONE);
		tabMenuLayout.setVisibility(View.GONE);
		importantMessageLayout.setVisibility(View.VISIBLE);
		addImportantNotes();
	}

	/** From the welcome screen on to the tab that the card state calls for. */
	public void updateScreenState() {
		isSplashVisible = false;
		importantMessageLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		tabMenuLayout.setVisibility(View.VISIBLE);
		welcomeState = cardStatus == 2 ? 4 : 1;
		if (cardStatus == 2 && isPasscodeSet()) {
			runOnUiThread(new MainMenuTaskTwo(this));
		} else {
			selectTab(0);
		}
	}

	public boolean isEligibilityPending() {
		return eligibilityPending;
	}

	public void setEligibilityPending(boolean pending) {
		eligibilityPending = pending;
	}

	public void removeWelcomeScreen() {
		runOnUiThread(new HideProgressRunnable(this));
		importantMessageLayout.setVisibility(View.GONE);
	}

	/** First-time set-up after the card's download: language, privacy, important notes, then the PIN. */
	public void showFirstTimePin() {
		runOnUiThread(new ThemeLanguageRefreshTask(this));
		showPinFragment(new FirstTimeLangSelectActivity());
	}

	public void onPasscodeSetupDone() {
		LOG.debug("passcode set up");
		verPinState = 0;
		pinVerLayout.setVisibility(View.GONE);
		welcomeState = 4;
		handleBackNavigation();
		selectTab(0);
	}

	/** The PIN step of the wallet's lock screen: 2 = ask for the PIN, 3 = the PIN was verified. */
	public void applyPinStep(int step) {
		if (step == 2) {
			Bundle arguments = new Bundle();
			arguments.putInt("action", 1);
			setPasscodeFragment(arguments);
			showPinFragment(pinInputFragment);
			verPinState = 1;
		} else if (step == 3) {
			showVerPin();
		}
	}

	/** The wallet PIN was verified: back to the screen that was shown before the lock. */
	public void showVerPin() {
		verPinState = 0;
		pinVerLayout.setVisibility(View.GONE);
		if (pendingView == 1) {
			settingLayout.setVisibility(View.VISIBLE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
			if (!isTabHiddenRequired) {
				tabMenuLayout.setVisibility(View.VISIBLE);
			}
		}
		pendingView = 0;
		settingButton.setVisibility(View.VISIBLE);
		setHeaderTitle("HeaderMobilePayments", true);
	}

	public boolean isPasscodeSet() {
		return passcodeManager != null && passcodeManager.isActive();
	}

	/** Whether a payment card has been downloaded to the SIM. */
	public boolean isCardPersonalized() {
		return cardStatus == 2 && NfcSimSeWrapper.getAidList() != null && !NfcSimSeWrapper.getAidList().isEmpty();
	}

	/** Enables the payment and recent activity tabs once a card is on the SIM. */
	public void checkCardStatusAndEnableTabs(boolean downloaded) {
		tabMenuItems[1].setEnabled(downloaded || cardStatus == 2);
		tabMenuItems[2].setEnabled(downloaded || cardStatus == 2);
	}

	// ---- P2G session and logout

	public void onLogoutClicked() {
		LOG.debug("MainMenuActivity - logout clicked");
		runOnUiThread(new LogoutDialogRunnable(this));
	}

	/** Ends the P2G session: runs its logout script and clears its cookies. */
	public void logoutP2G() {
		runTask(new SpuiDisconnectOnLogoutTask(this, newLatch()));
		runPendingJs();
		new Handler().postDelayed(new LogoutCookieClearTask(this), 10000L);
		endP2GSession();
	}

	/** Leaves the P2G pages for the tab underneath. */
	public void endP2GSession() {
		LOG.debug("MainMenuActivity - endP2GSession()");
		isP2GViewActive = false;
		updateP2GVisibility();
		logoutButton.setVisibility(View.GONE);
		homeButton.setClickable(true);
		if (pinResetFragment != null || settingState > 0) {
			handleBackNavigation();
		}
	}

	public void runPendingJs() {
		if (logoutJsName != null) {
			evaluateJs(logoutJsName + "()");
			logoutJsName = null;
		}
		if (endSessionCallbackJs != null) {
			evaluateJs(endSessionCallbackJs + "()");
			endSessionCallbackJs = null;
		}
	}

	/** The payment screen comes back after the P2G pages. */
	public void resumePayment() {
		runOnUiThread(new MainScreenResumeRunnable(this));
		selectTab(1);
	}

	// ---- session timeout

	public void startTimeoutEvent() {
		timeoutDisabled = false;
		runOnUiThread(new CardTimerStartRunnable(this));
	}

	// ---- card reactivation (unlock)

	/** The P2G pages started a reactivation of the card: wait up to two minutes for it to complete. */
	public void prepareReactiveProgress(String aid) {
		LOG.debug("prepareReactiveProgress {}", aid);
		activeAid = aid;
		unlockProgressTime = 120;
	}

	public void startStateTask(int remainingSeconds) {
		new Thread(new CountdownTickRunnable(this, remainingSeconds, this)).start();
	}

	// ---- counter reset after payments

	public void runCounterReset() {
		LOG.debug("counter reset starts");
		new ServiceManager().startServiceManager(getApplicationContext());
	}

	public void showCounterResetDialog() {
		counterResetDialog = new LoadingDialogUtil(this,
				Localization.getLocalizedString(Localization.getLocale(), "MessageCounterReset"));
		counterResetDialog.setCancelable(false);
		counterResetDialog.setIndeterminate(true);
		counterResetDialog.show();
	}

	public void dismissCounterResetDialog() {
		if (counterResetDialog != null && counterResetDialog.isShowing()) {
			counterResetDialog.dismiss();
		}
		counterResetDialog = null;
	}

	// ---- card personalisation through the TSM

	/** Installs the wallet's cardlets (PIN, storage, SPUI) on the SIM. */
	public void installCardlets() {
		installingCardlets = true;
		startServiceRequest("INSTALL", "HSBC Cardlets");
	}

	/** Replaces the cardlets' keys. */
	public void replaceKeys() {
		keyReplacing = true;
		startServiceRequest("UPDARAC", "HSBC Cardlets");
	}

	/** Asks the TSM to run the action (INSTALL, UPDARAC) for the service; progress comes to the handlers. */
	public void startServiceRequest(String action, String serviceName) {
		LOG.debug("service request {} {}", action, serviceName);
		notifyResult = -1;
		progressValue = -1;
		lastCode = -1;
		unusedScale = 0;
		pendingAction = null;
		if (!installingCardlets && !keyReplacing) {
			jsCallbackName = callbackJs;
		}
		proxyEngine = new ProxyEngine(this, new PersoStatusListener(this), new PersoPullListener(this), action, serviceName);
	}

	/** The TSM service is bound (the perso runs) or could not be bound. */
	public void showProgressDialog(boolean bound) {
		runOnUiThread(new PersoDialogRunnable(this, bound));
	}

	static class PersoDialogRunnable implements Runnable {
		final MainMenuActivity activity;
		final boolean bound;

		PersoDialogRunnable(MainMenuActivity activity, boolean bound) {
			this.activity = activity;
			this.bound = bound;
		}

		@Override
		public void run() {
			activity.progressDialog = new ProgressDialog2(activity);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setActionClickListener(new DownloadDialogClickListener(activity));
			activity.progressDialog.actionButton.setText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
			if (bound) {
				activity.progressDialog.actionButton.setVisibility(View.INVISIBLE);
				activity.progressDialog.setProgressValue(0);
				activity.progressDialog.setMessageText("0% " + Localization.getLocalizedString(Localization.getLocale(), "ProgressCompleted"));
			} else {
				unusedCardletFlag = false;
				activity.progressDialog.progressBar.setVisibility(View.INVISIBLE);
				activity.progressDialog.showErrorCode(3, null);
			}
			activity.progressDialog.show();
		}
	}

	/** The TSM ends the run: 0 is success. */
	static class PersoStatusListener implements StatusListener {
		final MainMenuActivity activity;

		PersoStatusListener(MainMenuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void notifyEnd(int statusCode) {
			LOG.debug("perso end {}", statusCode);
			notifyResult = statusCode == 0 ? 10 : statusCode;
			activity.persoCompleteHandler.sendEmptyMessage(0);
		}
	}

	/** The TSM's notices during the run: the title is the step ("Installing 3/5"), the text the session text. */
	static class PersoPullListener implements PullListener {
		final MainMenuActivity activity;

		PersoPullListener(MainMenuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(PullResult result) {
			userNotification = new UserNotification("PULL", result.getTitle() == null ? "" : result.getTitle(),
					result.getDescription(), null, result.getLink());
			activity.sessionTextHandler.sendEmptyMessage(0);
			progressValue = 100;
			activity.progressHandler.sendEmptyMessage(0);
		}

		/** The library's progress calls: the share (percent) of the script's commands that the SIM has run. */
		@Override
		public void onError(int err) {
			LOG.debug("perso progress {}", err);
			progressValue = err;
			activity.progressHandler.sendEmptyMessage(0);
		}
	}

	// ---- minimum version and device check against the content server

	/** Asks the content server for the minimum app version and, with the model list, for the devices it supports. */
	public void fetchServerConfig(boolean withModelInventory) {
		serverConfigPending = true;
		ServerConfigManager.refresh();
		ServerConfigManager.requestWithCallback("cDescriptor_EVENT_REQUEST_FAIL", new ServerUpdateOneListener(this));
		ServerConfigManager.requestWithCallback("cDescriptor_EVENT_REQUEST_SUCCESS", new ServerUpdateTwoListener(this));
		if (withModelInventory) {
			ServerConfigManager.requestWithCallback("cDescriptor_INVENTORY_EVENT_REQUEST_SUCCESS", new MainMenuRefreshCallback(this));
			ServerConfigManager.requestWithCallback("cDescriptor_EVENT_REQUEST_FAIL", new MainMenuResetCallback(this));
			ServerConfigManager.requestModelInventory();
		} else {
			ServerConfigManager.requestVersionInfo();
		}
	}

	public void onRequestServerConfigFail() {
		LOG.debug("server config request failed");
	}

	/** An app older than the server's minimum version must be updated before the wallet opens. */
	private void checkVersion() {
		serverConfigPending = false;
		String minimum = ServerConfigManager.getMinimumVersion();
		String current = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			current = info.versionName;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		String latest = ServerConfigManager.getLatestVersion();
		if (minimum != null && minimum.length() > 0 && current != null && compareVersions(current, minimum) < 0) {
			updateDialog = exitDialog("WarningUpdateRequired", new UpdateExitListener(this));
		} else if (latest != null && latest.length() > 0 && current != null && compareVersions(current, latest) < 0) {
			updateDialog = exitDialog("WarningUpdateAvailable", new DismissClickListener(this));
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i]) : 0;
			int q = i < y.length ? parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static class UpdateExitListener implements View.OnClickListener {
		final MainMenuActivity activity;

		UpdateExitListener(MainMenuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			activity.finish();
		}
	}

	/** The device must be on the server's list of supported models. */
	public void onModelInventorySuccess() {
		serverConfigPending = false;
		String inventory = ServerConfigManager.getModelInventory();
		if (inventory != null && !Pattern.compile("(?<![\\w-])(?<![\\w-] )" + Pattern.quote(Build.MODEL) + "(?![\\w-])(?! [\\w-])").matcher(inventory).find()) {
			modelCheckDialog = exitDialog("WarningDeviceNotSupported", new MainMenuDialogAaExitListener(this));
		}
	}

	public void onModelInventoryFail() {
		serverConfigPending = false;
		deviceSupportDialog = exitDialog("WarningModelCheckFailed", new MainMenuDialogXExitListener(this));
	}

	public static class InternetBroadcastReceiver extends BroadcastReceiver {

		private boolean isConnected(final NetworkInfo connectedNetwork) {
			return connectedNetwork != null && connectedNetwork.isConnected();
		}

		final MainMenuActivity mainMenuActivity;

		public InternetBroadcastReceiver(final MainMenuActivity mainMenuActivity) {
			super();
			this.mainMenuActivity = mainMenuActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			MainMenuActivity.LOG.debug("Broadcast event recieved");
			boolean networkError = false;

			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			MainMenuActivity.LOG.debug("WiFi State= " + Boolean.toString(isConnected(wifiInfo)));
			final NetworkInfo mobileInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			MainMenuActivity.LOG.debug("Mobile Data State= " + Boolean.toString(isConnected(mobileInfo)));

			if (!isConnected(wifiInfo) && !isConnected(mobileInfo)) {
				if (null != P2GWebViewActivity.webView) {
					networkError = true;

					MainMenuActivity.evaluateJs("networkDisconnected()");
					MainMenuActivity.LOG.debug("Internet connection is down.");
				}
			}

			if (networkError) {
				mainMenuActivity.setTabMenuVisible(false);
			} else {
				mainMenuActivity.setTabMenuVisible(true);
			}
		}
	}
}
