/*
 * Shows a full-screen web page with a skip button and a "show me next time" button, and remembers
 * in preferences which page version the user has seen. onCreate creates the handler, then the Hook
 * that needs it, then the headers and the hidden WebView with its clients, and ends in setupPage.
 * setupPage reads the intent parameters, finds and binds the buttons, and calls displayPage.
 * displayPage styles the buttons and loads the url with a device-type parameter appended.
 * finishPage puts either an event callback script or a function url into the result before
 * closing. markFeatureSeen records per-feature versions, or app and config versions, depending on
 * the intent and the regional config.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.OnboardingInfo;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.OnboardingStore;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.OnboardingHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;

import java.util.Map;

public class OnBoardingPageActivity extends HSBCActivity {
    /**
     * Intent extra keys; callers must use these constants, since lookups match the exact strings,
     * including FUNCTION_URL_EXTRA's spelling.
     */
    public static final String SHOW_ME_NEXT_TIME_EXTRA = "showMeNextTimeBtn";
    public static final String STYLE_EXTRA = "style";
    public static final String FUNCTION_URL_EXTRA = "funtionUrl";
    public static final String DATA_EXTRA = "data";
    public static final String VERSION_EXTRA = "version";
    public static final String WEB_URL_EXTRA = "weburl";
    public static final String COOKIE_BUNDLE_EXTRA = "cookieBundle";

    public static final String CHANGE_BUTTON_STYLE_ACTION = "changeOnBoardingPageButtonStyle";

    /**
     * Consecutive message codes 40, 41 and 42, kept distinct so the handler can tell them apart.
     * sendHandlerMessage sends them as Message.what.
     */
    public static final int MSG_FINISH = 40;
    public static final int MSG_SHOW_PAGE = MSG_FINISH + 1;
    public static final int MSG_DELAY_SHOW = MSG_SHOW_PAGE + 1;

    /**
     * Integer styles for applySkipButtonStyle. The intent carries the string forms below, and
     * displayPage maps "2" to STYLE_RED.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_RED = 2;

    /**
     * Filled with the intent's "id" extra: id "abc" gives the preference key
     * "onboarding_feature_abc_version".
     */
    public static final String FEATURE_VERSION_KEY_FORMAT = "onboarding_feature_%s_version";
    public static final String STYLE_DEFAULT_VALUE = "1";
    public static final String STYLE_RED_VALUE = "2";

    /**
     * readIntentParams appends devtype=T when the isSupportOrientationChange resource is true, and
     * devtype=M otherwise.
     */
    private static final String DEVICE_TYPE_PARAM = "devtype";
    private static final String DEVICE_TYPE_MOBILE = "M";
    private static final String DEVICE_TYPE_TABLET = "T";

    WebView webView;
    private Button skipButton;
    private Button showNextTimeButton;
    public Hook hook;

    public static final String URL_FROM_MENU_EXTRA = "urlFromMnue";
    public static final String ALWAYS_SHOW_EXTRA = "alwaysShow";

    /**
     * True only when the alwaysShow extra equals "1", ignoring case. It stops markFeatureSeen from
     * recording anything and lets back close the page.
     */
    boolean alwaysShow = false;
    /**
     * Stays true unless the intent carries the extra with a value other than "1".
     */
    private boolean showNextTimeButtonVisible = true;

    private String url = null;
    private String eventJs = null;
    private String functionUrl = null;

    private String version = null;
    /**
     * Default style "1" applies when the intent has no style extra.
     */
    private String style = STYLE_DEFAULT_VALUE;
    private Bundle cookieBundle = null;

    boolean pageReady = false;
    private String language3;

    /**
     * Default not from top webview
     */
    private String isTopWebview = "0";
    private Handler handler;
    private static final org.slf4j.Logger LOG = new ClassLogger(OnBoardingPageActivity.class);
    private Map<String, String> headers;
    private BaseWebViewClient webViewClient;
    private BaseWebChromeClient webChromeClient;

    private void bindButtons() {
        skipButton.setOnClickListener(new SkipClickListener(this));
        showNextTimeButton.setOnClickListener(new ShowNextTimeClickListener(this));
    }

    /**
     * Send prepared event javascript
     */
    private void sendResultWithEvent() {
        // A non-empty event script takes priority over functionUrl. If neither is set, setResult
        // is not called, so the caller gets the Android default result.
        if (StringUtils.isNotEmpty(eventJs)) {
            String goNextEventJs = BaseHook.buildCallbackJs(eventJs, "");
            Intent i = new Intent();
            i.putExtra("eventjs", goNextEventJs);
            i.putExtra("function", "OpenOnBoardingPage");
            i.putExtra("isTopWebview", isTopWebview);
            setResult(RESULT_OK, i);
        } else if (functionUrl != null) {
            Intent i = new Intent();
            i.putExtra(FUNCTION_URL_EXTRA, functionUrl);
            i.putExtra("function", "OpenOnBoardingPage");
            setResult(RESULT_OK, i);
        }
    }

    /**
     * Label on board page's version as shown.
     */
    final void markFeatureSeen() {
        // Pages shown with alwaysShow are never recorded as seen.
        if (alwaysShow)
            return;

        String featureId = getIntent().getStringExtra("id");
        // With a feature id, only that feature's key is written, holding the version taken from
        // the intent's version extra.
        if (StringUtils.isNotEmpty(featureId)) {
            PrefsHelper aesp = new PrefsHelper(this);
            aesp.putString(String.format(FEATURE_VERSION_KEY_FORMAT, featureId), version);
        } else {
            OnboardingStore aesp = new OnboardingStore(this);
            String appVersion = OnboardingStore.getPlatformInfo(this);
            String whatsNewVersion = OnboardingStore.getConfigWhatsNewVersion(this);
            OnboardingInfo wccV = RegionalConfigUtil.getWlcToAppInfo(this);
            OnboardingInfo wncV = RegionalConfigUtil.getWhatsnewInfo(this);
            // Two cases. If the welcome config is enabled (getEnabled() == 1) and the app is a new
            // install, store the app version, and the whats-new version too when that config is
            // also enabled. Otherwise, if the whats-new config is enabled and the app was
            // upgraded, refresh the app version and store the whats-new version. In any other case
            // nothing is written.
            if (wccV != null && 1 == wccV.getEnabled() && OnboardingHook.isNewAppInstall(this)) {
                aesp.setAppVersion(appVersion);
                if (wncV != null && 1 == wncV.getEnabled()) {
                    aesp.setWhatsNewVersion(whatsNewVersion);
                }
            } else if (wncV != null && 1 == wncV.getEnabled() && OnboardingHook.isUpgradedApp(this)) {
                // The app version is rewritten only when it is known and differs from the stored
                // one.
                if (appVersion != null && !appVersion.equals(aesp.getAppVersion())) {
                    aesp.setAppVersion(appVersion);
                }
                aesp.setWhatsNewVersion(whatsNewVersion);
            }
        }
    }

    private String deviceType() {
        return getResources().getBoolean(R.bool.isSupportOrientationChange) ? DEVICE_TYPE_TABLET : DEVICE_TYPE_MOBILE;
    }

    private void configureWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        setupWebView(webView);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(hook, "hook");
    }

    /**
     * Do the webview and hook initialization
     */
    private void setupPage() {
        // Rewires the clients and the "hook" interface on the WebView before the page parameters
        // are read.
        configureWebView(webView, webViewClient, webChromeClient);

        language3 = EntityLoader.getSavedLocale(OnBoardingPageActivity.this);
        // A null or blank saved locale falls back to "en".
        if (language3 == null || "".equals(language3.trim())) {
            language3 = "en";
        }

        // Order matters: displayPage reads the url, style and visibility set here, and uses the
        // buttons found and bound just before it.
        readIntentParams();
        findButtons();
        bindButtons();
        displayPage();
    }

    private void findButtons() {
        skipButton = (Button) findViewById(R.id.skip_btn);
        showNextTimeButton = (Button) findViewById(R.id.show_me_next_time_btn);
    }

    /**
     * Initialize the handler before init Hook object
     */
    public void initHandler() {
        handler = new OnBoardingHandler(this);
    }

    /**
     * Set the web page is from top web view
     */
    protected void setFromTopWebview() {
        isTopWebview = "1";
    }

    public void sendHandlerMessage(int msgCode) {
        // Builds a fresh Message on every call. handler must already exist through initHandler, or
        // the call throws.
        Message msg = new Message();
        msg.obj = null;
        msg.what = msgCode;
        handler.sendMessage(msg);
    }

    /**
     * Read the page parameters from the intent
     */
    protected void readIntentParams() {
        Intent intent = getIntent();

        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            // Example: "page" becomes "page?devtype=M", and "page?a=1" becomes
            // "page?a=1&devtype=T" on a device with orientation change.
            url += (url != null && url.contains("?") ? "&" : "?") + DEVICE_TYPE_PARAM + "=" + deviceType();
        } else {
            LOG.error("OnBoardingPage url Parameter is invalid!");
        }

        if (intent.hasExtra("eventjs")) {
            eventJs = intent.getStringExtra("eventjs");
        }

        if (intent.hasExtra(FUNCTION_URL_EXTRA)) {
            functionUrl = intent.getStringExtra(FUNCTION_URL_EXTRA);
        }

        if (intent.hasExtra(ALWAYS_SHOW_EXTRA)) {
            // Any value other than "1" in any case, including a null extra, leaves the flag false.
            alwaysShow = "1".equalsIgnoreCase(intent.getStringExtra(ALWAYS_SHOW_EXTRA));
        }

        if (intent.hasExtra(SHOW_ME_NEXT_TIME_EXTRA)) {
            showNextTimeButtonVisible = "1".equalsIgnoreCase(intent.getStringExtra(SHOW_ME_NEXT_TIME_EXTRA));
        }

        if (intent.hasExtra(VERSION_EXTRA)) {
            version = intent.getStringExtra(VERSION_EXTRA);
        }

        if (intent.hasExtra(STYLE_EXTRA)) {
            style = intent.getStringExtra(STYLE_EXTRA);
        }

        if (intent.hasExtra(COOKIE_BUNDLE_EXTRA)) {
            cookieBundle = intent.getBundleExtra(COOKIE_BUNDLE_EXTRA);
        }

    }

    public void applySkipButtonStyle(int buttonStyle) {
        // Values other than STYLE_RED and STYLE_DEFAULT leave the button unchanged.
        if (buttonStyle == STYLE_RED) {
            skipButton.setText(doneOnboardingText);
            skipButton.setBackgroundResource(R.drawable.red_btn_bg);
            skipButton.setTextColor(Color.WHITE);
        } else if (buttonStyle == STYLE_DEFAULT) {
            skipButton.setText(skipText);
            skipButton.setBackgroundResource(R.drawable.grey_btn_bg);
            skipButton.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Show the web page
     */
    protected void displayPage() {
        LOG.debug("displayPage");
        showNextTimeButton.setText(showNextTimeText);

        // Only "2" selects the red style; every other string, including unknown ones, gets the
        // default style.
        if (style.equals(OnBoardingPageActivity.STYLE_RED_VALUE)) {
            applySkipButtonStyle(OnBoardingPageActivity.STYLE_RED);
        } else {
            applySkipButtonStyle(OnBoardingPageActivity.STYLE_DEFAULT);
        }

        if (showNextTimeButtonVisible) {
            showNextTimeButton.setVisibility(View.VISIBLE);
        } else {
            showNextTimeButton.setVisibility(View.INVISIBLE);
        }

        if (url != null) {
            url = UrlUtils.normalize(url);
            // prepare gets the normalized url and the cookie bundle before loadUrl starts the
            // request, so keep this order.
            BaseWebViewClient.prepare(url, cookieBundle, this);
            webView.loadUrl(url, headers);
            return;
        }

        // Reached only when no url extra was given; the page then loads nothing.
        LOG.error("Open Onboarding page url parameter is invalid!");
    }

    /**
     * Finish the page
     */
    public void finishPage() {
        // The result is set before finish so that it is delivered to the calling activity.
        sendResultWithEvent();
        finish();
        this.playTopBottomTransition();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (alwaysShow) {
            finishPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is applied before the layout is inflated.
        this.applyOrientation();

        this.setContentView(R.layout.onboarding_page);

        pageReady = false;

        app = (HSBCMain) getApplication();

        this.playBottomTopTransition();

        initHandler();

        // The Hook is constructed after initHandler because it takes the handler.
        hook = new Hook(this, handler);

        headers = new HeaderBuilder().build(this);

        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.WHITE);

        webViewClient = new OnBoardingWebViewClient(this, this, 0, 1, 3);
        webChromeClient = new BaseWebChromeClient(this, 0);
        configureWebView(webView, webViewClient, webChromeClient);

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }

        // The page starts invisible; nothing in onCreate makes it visible again.
        webView.setVisibility(View.INVISIBLE);

        // Runs last because it needs the WebView, its clients and the hook already in place.
        setupPage();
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

        // Same shutdown as the other web activities: the keep-alive hook is disabled and stopped
        // only when it is enabled.
        KeepAliveHook keepAlivehook = (KeepAliveHook) HookApiFactory.getHook("ShouldKeepAliveWithPeriod");
        if (keepAlivehook.isKeepAliveEnabled()) {
            keepAlivehook.setKeepAliveEnabled(false);
            keepAlivehook.stopKeepAlive();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the web history into the bundle that onCreate passes to restoreState.
        webView.saveState(outState);

        super.onSaveInstanceState(outState);
    }

}
