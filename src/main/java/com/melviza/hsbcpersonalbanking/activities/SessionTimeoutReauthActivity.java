/*
 * Shows a re-authentication page in a web view. onCreate restarts the application when
 * isApplicationAlive is true; otherwise it creates a ReauthTimeoutHandler, a Hook bound to it and
 * the web view clients, loads the url extra resolved against the entity's base path, and registers
 * for the local CloseReauthScreen broadcast. onRestart replays TimerManager's pending event script
 * when the app had been in the background and the user is logged in, and onStop stops the timer
 * while the app runs in the background. onDestroy unregisters the receiver and releases the
 * clients and the web view.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebChromeClient;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.FileUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

import java.io.File;

public class SessionTimeoutReauthActivity extends HSBCActivity {

  /**
   * Non-null only while registered, which lets unregisterReceiver be called repeatedly.
   */
  protected LogoutBroadcastReceiver logoutReceiver;

  public Hook hook;

  WebView webView;

  private BaseWebViewClient webViewClient;

  private BaseWebChromeClient chromeClient;

  static final Logger LOG = new ClassLogger(SessionTimeoutReauthActivity.class);

  /**
   * These three values are passed to BaseWebViewClient as its top, step and limit arguments.
   */
  private static final int REAUTH_TOP = 0;

  private static final int REAUTH_STEP = 1;

  private static final int REAUTH_LIMIT = 3;

  /**
   * Created by createErrorDialog and handed to the Hook in onCreate.
   */
  private Handler timeoutHandler;

  /**
   * Configures the web view.
   * 
   * @param webView The web view to configure.
   */
  private void configureWebView(WebView webView, WebViewClient webViewClient,
      WebChromeClient wcc) {

    // Prepare the web view.
    super.setupWebView(webView);

    // Set up web view clients.
    webView.setWebChromeClient(wcc);
    // The Hook is then exposed to page scripts under the name hook.
    webView.setWebViewClient(webViewClient);

    // Adds the JavaScript interface.
    webView.addJavascriptInterface(hook, "hook");
  }

  public static boolean isValidPageUrl(String url) {
    boolean isValid = false;
    if (!StringUtils.isEmpty(url)) {
      if (url.startsWith("file://")) {
        String path = url.replace("file://", "");
        if (FileUtil.isValidPath(path)) {
          File file = new File(path);
          isValid = file.isFile() && file.exists();
        }
      } else {
        isValid = true;
      }
    }
    return isValid;
  }

  /**
   * Loads the url extra resolved against the base path for the saved entity and app version; a
   * missing bundle, a missing url or an invalid page restarts the application.
   */
  private void createDontKeepActivitiesDialog() {
    // get the extras data
    Bundle bundle = getIntent().getExtras();

    // check the data argument
    if ((bundle != null) && (bundle.getString("url") != null)) {
      String shortName = bundle.getString("shortName");

      final String eurl = bundle.getString("url");

      LOG.debug("@@@ before intercept: " + eurl);

      // Intercept it.
      final String url = AppStartup.resolvePath(eurl, AppStartup
          .getBasePath(this, EntityLoader.getEntityId(this),
              app.getAppVersion()));

      LOG.debug("@@@ after intercept: " + url);

      if (SessionTimeoutReauthActivity.isValidPageUrl(url)) {
        // Open the URL.
        String eventJs = UrlUtils.normalize(url);
        // The url is normalized by UrlUtils before it is loaded.
        webView.loadUrl(eventJs);

      } else {
        restartApplication();
      }
    } else {
      LOG.debug("Parameter is invalid!");
      restartApplication();
    }
  }

  /**
   * The page's logon form stays above the keyboard.
   */
  private void setupWindow() {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  /**
   * Only creates the timeout handler; it must run before the Hook is built in onCreate.
   */
  public void createErrorDialog() {
    timeoutHandler = new ReauthTimeoutHandler(this);
  }

  /**
   * Registers the logout broadcast receiver.
   * 
   * @param context The context to register the receiver with.
   */
  protected void registerReceiver(Context context) {
    // Defensive programming.
    unregisterReceiver(context);

    // Registers the logout broadcast receiver.
    LOG.debug(getClass().getName() + " Registering broadcast receiver");
    logoutReceiver = new LogoutBroadcastReceiver(this);
    LocalBroadcastManager.getInstance(context).registerReceiver(logoutReceiver,
        new IntentFilter("CloseReauthScreen"));
  }

  /**
   * Unregisters the logout broadcast receiver.
   * 
   * @param context The context the receiver was registered with.
   */
  protected void unregisterReceiver(Context context) {
    if (logoutReceiver != null) {
      LOG.debug(getClass().getName() + " Un-registering broadcast receiver");
      LocalBroadcastManager.getInstance(context).unregisterReceiver(logoutReceiver);
      // Clearing the field makes a second call do nothing.
      logoutReceiver = null;
    }
  }

  @Override
  public void onBackPressed() {
    // Back is swallowed, so this page cannot be left with the back button.
    LOG.debug("override Android back button to nil handling");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LOG.debug("@@@ Create");

    setContentView(com.melviza.hsbcpersonalbanking.R.layout.session_timeout_reauth);

    // Initialises application reference accordingly.
    app = (HSBCMain) getApplication();

    setupWindow();

    // On the restart path, no web view, clients or receiver are set up, so those fields stay null.
    if (isApplicationAlive()) {
      restartApplication();
    } else {
      createErrorDialog();
      hook = new Hook(this, timeoutHandler);

      // Initialises webview.
      webView = (WebView) findViewById(com.melviza.hsbcpersonalbanking.R.id.reauth_webview);
      webViewClient = new BaseWebViewClient(this, REAUTH_TOP,
          REAUTH_STEP, REAUTH_LIMIT, hook);
      chromeClient = new BaseWebChromeClient(this, 0);

      // Configure the web view.
      configureWebView(webView, webViewClient, chromeClient);

      // A saved state restores the web view before the url is loaded again.
      if (savedInstanceState != null) {
        webView.restoreState(savedInstanceState);
      }

      // Shows the re-authentication homepage.
      createDontKeepActivitiesDialog();

      // Register broadcast receiver for "CloseReauthScreen" action.
      registerReceiver(getApplicationContext());
    }

  }

  /**
   * Frees the resources associated with this activity.
   */
  @Override
  protected void onDestroy() {
    // Each resource is null-checked because the restart path in onCreate never creates them; the
    // clients are released before the web view is destroyed.
    unregisterReceiver(getApplicationContext());
    if (webViewClient != null) {
      webViewClient.release();
    }
    if (chromeClient != null) {
      chromeClient.release();
    }

    if (webView != null) {
      webView.freeMemory();
      webView.destroy();
    }

    super.onDestroy();
  }

  @Override
  protected void onRestart() {
    LOG.debug("@@@ Restart");

    boolean logged = false;

    // Check the global flag for whether app is in background initially.
    if (((HSBCMain) this.getApplication())
        .hasBeenInBackground()) {
      // Gets the logon status.
      if (isLandscapeMode()) {
        // Landscape uses MainBrowserActivity_New's logon state and portrait uses
        // MainBrowserActivity's.
        logged = MainBrowserActivity_New.isLogonReady();
      } else {
        logged = MainBrowserActivity.isLoggedIn();
      }

      if (logged) {
        // Pending event script held by TimerManager; null or blank scripts are skipped.
        String eventjs = TimerManager.getInstance().getEventJs();
        LOG.debug("@@@ eventjs = " + eventjs);

        // Runs the pending event script.
        if (eventjs != null && eventjs.trim().length() > 0) {
          webView.loadUrl(eventjs);
        }
      }
    }

    super.onRestart();

    // Prints debug.
    LOG.debug("@@@ app resumes foreground, is logon? " + logged);
  }

  @Override
  protected void onStop() {
    super.onStop();
    LOG.debug("@@@ app entered into background");

    // The timer is stopped only when the application reports running in the background.
    if (((HSBCMain) this.getApplication())
        .isRunInBackground()) {
      // Stop the timer.
      TimerManager.getInstance().stop();
    }
  }
}
