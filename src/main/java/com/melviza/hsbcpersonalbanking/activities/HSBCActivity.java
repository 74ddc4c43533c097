package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.webtrends.mobile.analytics.cf;
import com.webtrends.mobile.analytics.e;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * HSBC activity, the activity share common parts such as dialog, state,
 * configured upon callback.
 */
public class HSBCActivity extends BaseActivity implements PageStateCallback {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DESTROYED = -1;

    private static int MASK_VIEW_ID = 2020;

    private static final org.slf4j.Logger LOG = new com.melviza.hsbcpersonalbanking.logging.ClassLogger(
	    HSBCActivity.class);
    private static boolean landscapeMode = false;
    public boolean menuOpened = false;
    private RegionalConfig regionalConfig;
    public String language;
    /**
     * the app
     */
    public HSBCMain app;

    private int state = STATE_STOPPED;

    /** The LocalisedString of the regional config. */
    public LocalisedString localisedString = null;

    /** list of callback tasks */
    private final List<CallbackTask<?, ?, ?>> tasks = new ArrayList<CallbackTask<?, ?, ?>>();
    List<String> allowedDomains = new ArrayList<String>();

    /** Select country text. */
    public String selectCountryText = null;

    /** No more country support. */
    public String moreCountriesText = null;

    /** Mobile banking text. */
    public String mobileBankingText = null;

    /** Network error string. */
    public String networkErrorTitle = null;

    /** Network error message. */
    public String networkErrorMessage = null;

    /** Not supported title. */
    public String notSupportedTitle = null;

    /** Not supported message. */
    public String notSupportedMessage = null;

    /** open in browser button String. */
    public String openInBrowserText = null;

    /** OK String. */
    public String okText = null;

    /** Cancel String. */
    public String cancelText = null;

    /** Back String. */
    public String backText = null;

    /** The onboarding Skip String. */
    public String skipText = null;

    /** The onboarding done String. */
    public String doneOnboardingText = null;

    /** The onboarding show next time String. */
    public String showNextTimeText = null;

    /** Done String. */
    public String doneText = null;

    /** Version String. */
    public String versionText = null;

    public String infoLoadingText = null;

    /** Retry String. */
    public String retryText = null;

    /** Exit application String. */
    public String exitAppText = null;

    /** About dialog title. */
    public String aboutTitle = null;

    /** Resource prepare title. */
    public String resourcePrepareTitle = null;

    /** Use location message. */
    public String useLocationMessage = null;

    /** Allow string. */
    public String allowText = null;

    /** Dont allow string. */
    public String dontAllowText = null;

    /** Log off message. */
    public String logOffMessage = null;

    /** Progress dialog message. */
    public String closeMessage = null;

    /** close string. */
    public String closeText = null;

    /** Barcode message. */
    public String barcodeMessage = null;

    /** Camera unavailable message. */
    public String cameraUnavailableMessage = null;

    /** Confirm string. */
    public String confirmText = null;

    /** Select string. */
    public String selectText = null;

    /** continue String. */
    public String continueText = null;

    /** Barcode minimum length. */
    public String barcodeMinLength = null;

    /** Barcode maximum length. */
    public String barcodeMaxLength = null;

    /** The generating security code text. */
    public String generatingSecurityCodeText = null;

    /** The establishing Secure Connection text. */
    public String establishingSecureConnectionText = null;
    public boolean resumeFlag = false;

    /** Whether the session may time out while this screen shows. */
    private boolean timeoutEnabled = true;

    /**
     * Sets whether the session may time out while this screen shows.
     * 
     * @param enabled
     *            false for screens shown before logon
     */
    public void setTimeoutEnabled(final boolean enabled) {
	this.timeoutEnabled = enabled;
    }

    /**
     * set the current state of activity
     * 
     * @param state
     *            the state of activity
     * */
    public void setState(final int state) {
	this.state = state;
    }

    /**
     * @return the current state of the activity
     */
    @Override
    public int getStatus() {
	return state;
    }

    /**
     * Create the error dialog.
     * 
     * @return an alert dialog when server api return error
     */
    private Dialog createErrorDialog() {
	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(networkErrorTitle)
		.setMessage(networkErrorMessage)
		.setPositiveButton(okText, new HSBCDialogRetryListener(this));
	final Dialog dialog = builder.create();
	dialog.setCanceledOnTouchOutside(false);
	return dialog;
    }

    /**
     * Create a simple dialog.
     * 
     * @return a simple dialog.
     */
    private Dialog createSimpleDialog() {
	return ModuleLauncher.createAlertDialog(this, null, notSupportedMessage, okText);
    }

    /**
     * set the fix landscape mode of screen
     * 
     * @param isLandscape
     *            true is support landsacpe,otherwise portrait
     */
    public static void setLandscapeMode(boolean isLandscape) {
	HSBCActivity.landscapeMode = isLandscape;
    }

    /**
     * return a dialog warning about the "don't keep activities" developer
     * option
     * 
     * @return an dialog
     */
    private Dialog createDontKeepActivitiesDialog() {
	return ModuleLauncher.createAlertDialog(this, null,
	 	"Dont tick the option \"don't keep activites\" in developent option", okText);
    }

    /**
     * return an alert dialog for OS not supported
     * 
     * @return an alert dialog
     */
    private Dialog createNotSupportedDialog() {
	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(notSupportedTitle)
		.setMessage(notSupportedMessage)
		.setCancelable(false)
		.setPositiveButton(okText, new HSBCDialogCancelListener(this));
	final Dialog dialog = builder.create();
	dialog.setCanceledOnTouchOutside(false);
	return dialog;

    }

    /**
     * Is it landscape mode
     * 
     * @return true if the application supports landscape mode
     */
    public static boolean isLandscapeMode() {
	return landscapeMode;
    }

    @Override
    public void refreshHeader() {
	View mView = new View(this);
	mView.setBackgroundColor(Color.GRAY);

	mView.setId(MASK_VIEW_ID);
	addContentView(mView, new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.FILL_PARENT));

    }

    @Override
    public void refreshFooter() {
	View mView = findViewById(MASK_VIEW_ID);
	if (null != mView) {
	    ViewGroup mParent = (ViewGroup) mView.getParent();
	    mParent.removeView(mView);
	} else {
	    LOG.debug("Unable find the mask view");
	}
    }

    @Override
    public void refreshContent() {
	finish();
    }

    @Override
    public int getCurrentPage() {
	return state;
    }

    /**
     * Update the dialog text.
     * 
     * @param dialog
     *            dialog.
     * @param title
     *            title.
     * @param message
     *            message.
     * @param okLabel
     *            ok button label.
     * @param cancelLabel
     *            cancel button label.
     */
    protected void updateDialogText(final Dialog dialog, final String title,
	    final String message, final String okLabel, final String cancelLabel) {
	if (dialog instanceof AlertDialog) {
	    AlertDialog alertDialog = (AlertDialog) dialog;
	    // replace title.
	    if (title != null) {
		alertDialog.setTitle(title);
	    }
	    // replace message.
	    if (message != null) {
		alertDialog.setMessage(message);
	    }
	    // replace okay label.
	    if (okLabel != null) {
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
			okLabel);
	    }
	    // replace cancel label.
	    if (cancelLabel != null) {
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(
			cancelLabel);
	    }
	}
    }

    /**
     * Setup the web view.
     * 
     * @param webview
     *            the web view to be updated
     */
    protected void setupWebView(final WebView webview) {
	ModuleLauncher.setupWebView(this, webview);
    }

    /**
     * Add the task, and it'll be cancelled automatic when activity destroy
     * 
     * @param callbackTask
     *            the task
     */
    public void addTask(final CallbackTask<?, ?, ?> callbackTask) {
	tasks.add(callbackTask);
    }

    /**
     * 
     * Update the orientation.
     * 
     * @param backLandScape
     *            restore to portrait or landscape according to current
     *            orientation
     */
    public void updateOrientation(boolean backLandScape) {
	if (backLandScape && isLandscapeMode()) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	} else {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
    }

    /**
     * 
     * Check the given Uri match the given domain list.
     * 
     * @param allowedDomains
     *            the allowed domains
     * @param uri
     *            the uri
     * @return true if the uri match the domain
     */
    public boolean containsSuffix(final List<String> allowedDomains,
	    final String uri) {
	boolean allowed = false;
	for (int i = 0; i < allowedDomains.size(); i++) {
	    if (matchesDomain(uri, allowedDomains.get(i))) {
		allowed = true;
		break;
	    }
	}
	return allowed;
    }

    /**
     * Check whether the host is the given domain or one of its sub domains.
     * 
     * @param host
     *            the host
     * @param domain
     *            the domain
     * @return true if the host is the domain or a sub domain of it
     */
    private static boolean matchesDomain(final String host, final String domain) {
	if (domain == null) {
	    return false;
	}
	if (domain.startsWith(".")) {
	    return host.endsWith(domain) || host.equals(domain.substring(1));
	}
	return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * remove the task from list.
     * 
     * @param callbackTask
     *            the task removed.
     */
    public void removeTask(final CallbackTask<?, ?, ?> callbackTask) {
	tasks.remove(callbackTask);
    }

    /**
     * load and prepare Localized Strings Resources.
     * 
     * @param language
     *            The language code to be used to select strings.
     */
    public void loadLocalisedStrings(final String language) {
	selectCountryText = RegionalConfigUtil.getLabel(this, localisedString,
		null, "selectCountry", language);
	moreCountriesText = RegionalConfigUtil.getLabel(this, localisedString,
		null, "moreCountriesAvailableSoon", language);
	mobileBankingText = RegionalConfigUtil.getLabel(this, localisedString,
		null, "mobileBanking", language);
	networkErrorTitle = RegionalConfigUtil.getLabel(this, localisedString,
		null, "networkError", language);
	networkErrorMessage = RegionalConfigUtil.getLabel(this, localisedString,
		null, "networkErrorMessage", language);
	notSupportedTitle = RegionalConfigUtil.getLabel(this, localisedString,
		null, "notSupported", language);
	notSupportedMessage = RegionalConfigUtil.getLabel(this, localisedString,
		null, "notSupportedMessage", language);
	openInBrowserText = RegionalConfigUtil.getLabel(this, localisedString,
		null, "openInBrowser", language);
	okText = RegionalConfigUtil.getLabel(this, localisedString, null, "ok",
		language);
	cancelText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"cancel", language);
	backText = RegionalConfigUtil.getLabel(this, localisedString, null, "back",
		language);

	skipText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"onboardingSkip", language);
	doneOnboardingText = RegionalConfigUtil.getLabel(this,
		localisedString, null, "onboardingDone", language);
	showNextTimeText = RegionalConfigUtil.getLabel(this, localisedString,
		null, "onboardingShowNextTime", language);
	doneText = RegionalConfigUtil.getLabel(this, localisedString, null, "done",
		language);
	versionText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"version", language);
	infoLoadingText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"infoLoading", language);
	retryText = RegionalConfigUtil.getLabel(this, localisedString, null, 
		"retry", language);
	exitAppText = RegionalConfigUtil.getLabel(this, localisedString, null, 
		"exitApp", language);
	aboutTitle = RegionalConfigUtil.getLabel(this, localisedString, null,
		"aboutDialogTitle", language);
	resourcePrepareTitle = RegionalConfigUtil.getLabel(this,
		localisedString, null, "resourcePrepareTitle", language);
	useLocationMessage = RegionalConfigUtil.getLabel(this, localisedString,
		null, "useLocationMessage", language);
	allowText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"allow", language);
	dontAllowText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"dontAllow", language);

	logOffMessage = RegionalConfigUtil.getLabel(this, localisedString, null,
		"logOffMessage", language);
	barcodeMessage = RegionalConfigUtil.getLabel(this, localisedString, null,
		"barcodeMsg", language);
	barcodeMinLength = RegionalConfigUtil.getLabel(this, localisedString, null,
		"barcodeMinLength", language);
	barcodeMaxLength = RegionalConfigUtil.getLabel(this, localisedString, null,
		"barcodeMaxLength", language);
	cameraUnavailableMessage = RegionalConfigUtil.getLabel(this,
		localisedString, null, "cameraUnavailableDialogMsg", language);
	confirmText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"confirm", language);
	closeText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"close", language);
	selectText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"select", language);
	continueText = RegionalConfigUtil.getLabel(this, localisedString, null,
		"continueString", language);
	this.generatingSecurityCodeText = RegionalConfigUtil.getLabel(this,
		localisedString, null, "GeneratingSecurityCode", language);
	this.establishingSecureConnectionText = RegionalConfigUtil.getLabel(this,
		localisedString, null, "EstablishingSecureConnection", language);

    }

    /**
     * return true if the url is valid.
     * 
     * @param url
     *            the url
     * @return true if the url is valid.
     */
    public boolean isValidUrl(String url) {
	if (url != null && url.startsWith("file://")) {
	}

	boolean validity = false;
	if (allowedDomains != null) {
	    try {
		String host = new URI(url).getHost();
		if (containsSuffix(allowedDomains, host)) {
		    LOG.error("url is valid:" + host);
		    validity = true;
		} else {
		    LOG.error("url is invalid:" + host);
		}
	    } catch (Exception e) {
		LOG.error("url get domian error");
	    }
	}

	return validity;
    }

    /**
     * 
     * apply the orientation according to the Landscape setting.
     */
    public void applyOrientation() {
	if (isOrientationChangeSupported() && isLandscapeMode()) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	} else {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
    }

    /**
     * return true if orientation change supported.
     * 
     * @return true if orientation change supported.
     */
    public boolean isOrientationChangeSupported() {
	return getResources().getBoolean(R.bool.isSupportOrientationChange);
    }

    /**
     * Handle the callback.
     * 
     * @param callbackTask
     *            the call back task.
     * @param result
     *            the result
     */
    public void handleCallback(final CallbackTask callbackTask,
	    final int result) {
	removeTask(callbackTask);
    }

    /**
     * Create the exit app dialog.
     * 
     * @return the exit app dialog.
     */
    public Dialog createExitAppDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(exitAppText);
	builder.setPositiveButton(okText, new HSBCDialogConfirmListener(this));
	builder.setNegativeButton(cancelText,
		new HSBCDialogNoOpListener(this));
	final AlertDialog dialog = builder.create();
	dialog.setCanceledOnTouchOutside(false);
	return dialog;
    }

    /**
     * Go to the country selector activity.
     */
    public void goToCountrySelector() {
	if (app != null && app.getCountries() != null
		&& app.getCountries().size() != 1) {
	    final Intent countrySelectIntent = new Intent(this,
		    CountrySelectorActivity.class);
	    // Do not show cancel country selection.
	    countrySelectIntent.putExtra("hideCancelButton", "ture");
	    startActivity(countrySelectIntent);
	    playBottomTopTransition();
	    finish();
	}
    }

    /**
     * Create the Onboarding dialog.
     * 
     * @return the created onboarding dialog.
     */
    public Dialog createOnboardingDialog() {
	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(this.networkErrorTitle);
	builder.setMessage(this.networkErrorMessage);
	builder.setPositiveButton(okText, new HSBCDialogDismissListener(
		this));
	final Dialog dialog = builder.create();
	dialog.setCancelable(false);
	dialog.setCanceledOnTouchOutside(false);
	return dialog;
    }

    /**
     * Create the default error dialog.
     * 
     * @return an alert dialog when server api return error
     */
    protected Dialog createDefaultErrorDialog() {
	return ModuleLauncher.createAlertDialog(this, this.networkErrorTitle,
		this.networkErrorMessage, this.okText);
    }

    /**
     * Create the progress dialog.
     * 
     * @return an progress dialog
     */
    protected Dialog createProgressDialog() {
	return ModuleLauncher.createProgressDialog(this, this.closeMessage);
    }

    /**
     * Create the resource prepare dialog.
     * 
     * @return resource prepare dialog.
     */
    protected Dialog createResourcePrepareDialog() {
	return ModuleLauncher.createProgressDialog(this, this.resourcePrepareTitle);
    }

    /**
     * Animation when enter a activity.
     */
    public void playBottomTopTransition() {
	overridePendingTransition(R.anim.in_bottomtop, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ActivityHelper.initActivity(this);
	state = STATE_RUNNING;
	applyOrientation();
	try {
	    app = (HSBCMain) getApplication();
	    app.getActivities()
		    .put(String.valueOf(hashCode()),
			    this);
	    
	    final BranchSearch arg = app.getLocaleConfig();
	    if (arg != null) {
		allowedDomains = arg.getAllowedDomains();
	    }

	    // get current language
	    language = EntityLoader.getSavedLocale(this);
	    if (StringUtils.isEmpty(language)) {
		language = "en";
	    }

	    // Load the localized string.
	    final RegionalConfig config = app
		    .getRegionalConfig();
	    if (config != null && config.getLocalisedString() != null
		    && !config.getLocalisedString().isEmpty()) {
		localisedString = (LocalisedString) config
			.getLocalisedString().get(0);
	    }

	    // Load localized strings.
	    loadLocalisedStrings(language);

	} catch (Exception e) {
	    HSBCActivity.LOG.error("On create error", e);
	}

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
	switch (id) {
	case 0:
	    return createProgressDialog();
	case 1:
	    return createDefaultErrorDialog();
	case 4:
	    return createErrorDialog();
	case 3:
	    return createSimpleDialog();
	case 5:
	    return createDefaultErrorDialog();
	case 6:
	    return createNotSupportedDialog();
	case 7:
	    return createExitAppDialog();
	case 8:
	    return createOnboardingDialog();
	case 9:
	    return createResourcePrepareDialog();
	case 10:
	    return createDontKeepActivitiesDialog();
	
	default:
	    HSBCActivity.LOG.debug("show default dialog:{}", id);
	    return super.onCreateDialog(id);
	}
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
	super.onCreateOptionsMenu(menu);
	menu.add("menu");
	return true;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	state = STATE_DESTROYED;
	for (CallbackTask<?, ?, ?> task : this.tasks) {
	    LOG.debug("cancal task");
	    task.cancel(true);
	}
	app.getActivities()
		.remove(String.valueOf(hashCode()));

	try {
	    cf.b().b("exit", null);
	} catch (e e) {
	    cf.b();
	    cf.h().c(e.getMessage());
	}

    }
    @Override
	public boolean onMenuOpened(final int featureId, final Menu menu) {
    	if(this.app.getRegionalConfig() != null){
    		final Intent sub = new Intent(this,PopMenuActivity.class);
    		menuOpened =true;
    		this.startActivity(sub);
    	}
		return false;
	}
    @Override
    protected void onPause() {
	super.onPause();
	state = STATE_PAUSED;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
	switch (id) {
	case 0:
	    updateDialogText(dialog, null, this.closeMessage, null, null);
	    break;
	case 1:
	    updateDialogText(dialog, this.networkErrorTitle,
		    this.networkErrorMessage, this.okText, null);
	    break;
	case 3:
	    updateDialogText(dialog, null, this.notSupportedMessage,
		    this.okText, null);
	    break;
	case 4:
	    updateDialogText(dialog, this.networkErrorTitle,
		    this.networkErrorMessage, this.okText, null);
	    break;
	case 5:
	    updateDialogText(dialog, this.networkErrorTitle,
		    this.networkErrorMessage, this.okText, null);
	    break;
	case 6:
	    updateDialogText(dialog, this.notSupportedTitle,
		    this.notSupportedMessage, this.okText, null);
	    break;
	case 7:
	    updateDialogText(dialog, this.exitAppText, null, this.okText,
		    this.cancelText);
	    break;
	case 8:
	    updateDialogText(dialog, this.networkErrorTitle,
		    this.networkErrorMessage, this.okText, null);
	    break;
	case 9:
	    updateDialogText(dialog, null, this.resourcePrepareTitle, null, null);
	    break;
	default:
	    super.onPrepareDialog(id, dialog);
	    break;
	}

    }

    @Override
    protected void onRestart() {
	super.onRestart();
	state = STATE_RUNNING;
	app.checkRunInBackground();
    }

    /**
     * Recreate the application state, when it's recycled by system
     * 
     * @param savedInstState
     *            the state which saved recycled
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstState) {
	super.onRestoreInstanceState(savedInstState);
	if (app != null) {

	    // when recycled
	    if (app.getCountries() == null
		    && !(this instanceof LoadingActivity)) {
		app.resetApplication();

		// launch the LoadingsActivity by default
		Intent launchIntent = new Intent(this,
			LoadingActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launchIntent);
		playRightLeftTransition();
	    }
	} else {
	    HSBCActivity.LOG.error("application object is null");
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	state = STATE_RUNNING;
    }

    @Override
    protected void onStart() {
	super.onStart();
	state = STATE_RUNNING;
    }

    @Override
    protected void onStop() {
	super.onStop();
	state = STATE_STOPPED;
	app.checkRunInBackground();
    }

    /**
     * Animation when exit a activity.
     */
    public void playTopBottomTransition() {
	overridePendingTransition(0, R.anim.out_topbottom);
    }

    /**
     * Animation when enter a activity.
     */
    public void playLeftRightTransition() {
	overridePendingTransition(R.anim.page_in_leftright,
		R.anim.page_out_leftright);
    }

    /**
     * Animation when exit a activity.
     */
    public void playRightLeftTransition() {
	overridePendingTransition(R.anim.page_in_rightleft,
		R.anim.page_out_rightleft);

    }

    /**
     * show progress dialog.
     */
    public void showProgressDialog() {
	synchronized (this) {
	    try {
		showDialog(0);
	    } catch (Exception e) {
		HSBCActivity.LOG.error("showProgressDialog error");
	    }
	}
    }

    /**
     * hide the progress dialog.
     */
    public void hideProgressDialog() {
	synchronized (this) {
	    try {
		dismissDialog(0);
	    } catch (Exception e) {
		HSBCActivity.LOG.error("hideProgressDialog error");
	    }
	}

    }

    /**
     * remove all dialogs.
     */
    protected void removeAllDialogs() {
	removeDialog(0);
	removeDialog(1);
	removeDialog(5);
	removeDialog(3);
	removeDialog(4);
	removeDialog(6);
	removeDialog(7);
	removeDialog(8);
    }

    /**
     * 
     * Get the language.
     * 
     * @return the language
     */
    public String getLanguage() {
	final String language = EntityLoader.getSavedLocale(this);
	if (StringUtils.isEmpty(language)) {
	    return "en";
	}
	return language;
    }

    /**
     * 
     * Check whether the application has been recycled.
     * 
     * @return true if the application object is missing or has been
     *         recycled.
     */
    public boolean isApplicationAlive() {
	boolean isApplicationRecycled = true;
	if (app != null) {
	    if (this.app.getCountries() != null) {
		isApplicationRecycled = false;
	    } else {
		LOG.debug("==ApplicationRecycled===");
	    }
	} else {
	    HSBCActivity.LOG.error("application object is null");

	}
	return isApplicationRecycled;
    }

    /**
     * restart the startup for the scenario of application recycled
     */
    public void restartApplication() {
	// when recycled
	LOG.debug("==ApplicationRecycled and restart the app===");
	this.app.resetApplication();
	// launch the LoadingsActivity by default
	Intent launchIntent = new Intent(this,
		LoadingActivity.class);
	launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(launchIntent);
	playRightLeftTransition();
    }

}
