/*
 * Runs a single sign-on hand-off for another entity and returns the outcome to the calling
 * activity. onCreate reads the entityId, logoffURL, function, callbackjs and moduleId extras,
 * switches the saved entity and locale to the target entity, and starts a config download that
 * reports back through handleCallback. The downloaded regional config is checked and installed,
 * the user may be sent through AcceptanceActivity, and then the module's sso url and web version
 * are handed to ResourcePrepareManager together with handler. handleResultBundle then starts a
 * logoff task, and its success finishes with result code 111 and the resolved url. Every failure
 * ends in finishWithError, which reports P003 and restores the entity, locale and regional config
 * captured in onCreate.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.app.Activity;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.config.parser.ConfigParseException;
import com.melviza.hsbcpersonalbanking.data.task.ConfigDownloadTask;
import com.melviza.hsbcpersonalbanking.data.task.LogoffTask;
import com.melviza.hsbcpersonalbanking.json.ForceAcceptanceJson;
import com.melviza.hsbcpersonalbanking.json.ForceUpdateInfo;
import com.melviza.hsbcpersonalbanking.json.JsonParserException;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for its own config and logoff tasks, so both report into
 * handleCallback under the task codes below.
 */
public class SSOLoadingActivity extends HSBCActivity implements ActivityCallback {

  /**
   * Task code given to the ConfigDownloadTask in onCreate; handleCallback routes it to
   * handleConfigTask.
   */
  private static final int TASK_CONFIG = 2;

  /**
   * Task code given to the LogoffTask started by createNotSupportedDialog; handleCallback routes
   * it to handleLogoffTask.
   */
  private static final int TASK_LOGOFF = 31;

  /**
   * Request code for AcceptanceActivity; it is the only request code onActivityResult acts on.
   */
  private static final int REQUEST_ACCEPTANCE = 1;

  private static final int REQUEST_ACCEPTANCE_RESULT = 10;

  private static final Logger LOG = new ClassLogger(SSOLoadingActivity.class);

  /**
   * The variable will be assigned in the handleResultBundle method.
   */
  private String webResourcePath = null;

  /**
   * Holds the sso url in stages: first the locale-specific entry from the module config in
   * loadModule, then the value from the prepare result bundle, and finally that value resolved
   * against webResourcePath before it is returned.
   */
  private String url = null;

  private String moduleId = null;

  /**
   * Read from the logoffURL extra in onCreate and passed to the LogoffTask as its only argument.
   */
  private String logoffUrl = null;

  /**
   * Entity named by the entityId extra; its locale is applied and its fallback value is used as
   * the config file path.
   */
  private LocaleSettings currentEntity = null;

  /**
   * Entity stored in prefs before this activity switched entities; createErrorDialog switches back
   * to it.
   */
  private LocaleSettings homeEntity = null;

  /**
   * Locale saved before the switch; used for the progress label and restored on error.
   */
  private String localeId = null;

  /**
   * Locale code of currentEntity for localeId. checkLocaleOrders replaces it with the config's
   * first language order when the saved locale is not listed, and loadModule uses it to pick the
   * sso url.
   */
  private String localeCode = null;

  // callback js event
  private String callbackJs = null;

  // operation name
  private String functionName = null;

  private String progressTitle = null;

  private String pendingMessage = null;

  /**
   * Static, so the version written by needsAcceptance is shared by every instance of this
   * activity.
   */
  private static String forceAcceptanceVersion;

  /**
   * Created by createSimpleDialog in onCreate, before any task starts, and handed to
   * ResourcePrepareManager in openWebVersion.
   */
  private Handler handler;

  private LinkedHashMap<String, LocaleSettings> entityMap;

  /**
   * Config parsed from the download and installed on the application in parseRegionalConfig.
   */
  private RegionalConfig loadedRegionalConfig;

  /**
   * Application config captured in onCreate before the download replaces it; createErrorDialog
   * puts it back.
   */
  private RegionalConfig cachedRegionalConfig;

  /**
   * Handles the result of preparing the web resources: starts the logoff task
   * when a url is available, otherwise finishes with an error.
   * 
   * @param bundle the result data
   */
  void handleResultBundle(Bundle bundle) {
    String result = bundle.getString("result");
    url = bundle.getString("url");
    webResourcePath = bundle.getString("webResourcePath");
    moduleId = bundle.getString("moduleId");
    // A missing webResourcePath is rejected before the result is inspected, so it throws even when
    // the result is fail.
    if (StringUtils.isEmpty(webResourcePath)) {
      throw new IllegalArgumentException("webResourcePath can not be null");
    } else if ("fail".equals(result)) {
      finishWithError("P003");
    } else if (!StringUtils.isEmpty(url)) {
      LOG.debug("start main browser activity");
      // A non-empty url starts the logoff task; its success callback resolves this url and
      // finishes the activity.
      createNotSupportedDialog();

    } else {
      finishWithError("P003");
    }
  }

  /**
   * Resolves the sso url against the web resource path once the logoff task
   * succeeded and finishes with the success result.
   */
  private void handleLogoffTask(LogoffTask task) throws Exception {
    try {
      // Any non-zero result code counts as failure; the exception is logged, rethrown, and turned
      // into P003 by handleCallback.
      if (task.getResultCode() != 0) {
        throw new Exception("logoff task execute fail");
      }
      url = AppStartup.resolvePath(url, webResourcePath);
      finishWithSsoSuccess(url, true, moduleId);
    } catch (Exception e) {
      LOG.error("handleLogoffCallback error", e);
      throw e;
    }
  }

  /**
   * Stores the web version of the module and starts preparing its web resources.
   * 
   * @param config the module configuration.
   * @param ssoUrl the sso url of the module.
   * @param moduleId the module id.
   */
  private void openWebVersion(Map config, String ssoUrl, String moduleId) {
    // A missing webversion or a missing current entity both throw; loadModule has already checked
    // that webversion is non-empty, but here the value is cast to String.
    String enableVersion = (String) config.get("webversion");
    if (enableVersion == null || currentEntity == null) {
      throw new IllegalArgumentException("webVersion can not be null!");
    }
    LOG.debug("entityId:ssourl:{},moduleId:{}",
        currentEntity.getTitle() + ":" + ssoUrl, moduleId);

    // Saves the web application version retrieved from the configuration.
    app.setAppVersion(enableVersion);
    if (!StringUtils.isEmpty((String) config.get("webversion"))) {
      String entityId = currentEntity.getTitle();
      // The prepare request carries the entity title, web version, sso url and module id, and
      // handler is passed along with it.
      Bundle bundle = new Bundle();
      bundle.putString("eid", entityId);
      bundle.putString("webVersion", enableVersion);
      bundle.putString("url", ssoUrl);
      bundle.putString("moduleId", moduleId);
      ResourcePrepareManager.getInstance().startFromBundle(this, handler,
          bundle);
    }
  }

  /**
   * Starts the logoff task against logoffUrl; addTask registers it and its completion arrives in
   * handleCallback as TASK_LOGOFF.
   */
  private void createNotSupportedDialog() {
    LogoffTask logoffTask = new LogoffTask(this, this, TASK_LOGOFF);
    addTask(logoffTask);
    logoffTask.execute(logoffUrl);
  }

  /**
   * Reports failure to the caller with RESULT_OK and the function, errorType and callbackjs
   * extras, then finishes and restores the pre-sso entity, locale and regional config. Every call
   * in this class passes P003.
   */
  final void finishWithError(String appErrorCode) {
    Intent data = new Intent();
    LOG.debug("=========setErrorResult function:{}", functionName);
    data.putExtra("function", functionName);
    data.putExtra("errorType", appErrorCode);
    data.putExtra("callbackjs", callbackJs);
    setResult(Activity.RESULT_OK, data);
    finish();
    createErrorDialog();
  }

  /**
   * When no acceptance is pending the module loads at once; otherwise AcceptanceActivity runs
   * first and onActivityResult continues the flow.
   */
  private void checkAcceptance() throws Exception {
    if (!needsAcceptance(app.getRegionalConfig())) {
      createDontKeepActivitiesDialog();
    } else {
      Intent i = new Intent(this, AcceptanceActivity.class);
      startActivityForResult(i, REQUEST_ACCEPTANCE);
      playBottomTopTransition();
    }
  }

  /**
   * Returns the locale code the given entity uses for the given locale.
   * 
   * @param entity The entity which holds the locale settings.
   * @param localeCode The locale code to look up.
   * @return String The locale code of the entity, null if the entity is null
   *         or the locale code can not be parsed.
   */
  public String getEntityName(LocaleSettings entity, String localeCode) {

    if (entity != null) {
      Locale locale = EntityLoader.parseLocale(localeCode);
      if (locale != null) {
        // entryFor picks the entity's entry for the parsed locale, and its locale code becomes
        // localeCode in onCreate.
        return entity.entryFor(locale).getLocaleCode();
      }
    }
    return null;
  }

  /**
   * Takes the active config map for this context, then the locale-specific text from the first
   * element of its ssourl list; any further elements are ignored. Returns null when there is no
   * active map or no ssourl list.
   */
  @SuppressWarnings("unchecked")
  public String getSsoUrl(Map regionalConfig, String localeCode) {
    Map configMap = RegionalConfigUtil.getActiveConfigMap(this
        .getBaseContext(), regionalConfig);
    if (configMap != null) {
      List ssoList = (List) configMap.get("ssourl");
      if (ssoList != null) {
        return JsonUtil
            .getContentByLocale((Map<String, String>) ssoList.get(0),
                localeCode);
      } else {
        return null;
      }
    }
    return null;
  }

  /**
   * Shows nothing: it switches back to homeEntity with localeId and reinstalls
   * cachedRegionalConfig, undoing the changes made in onCreate and parseRegionalConfig.
   */
  public void createErrorDialog() {

    // Resets the entity, language and regional config to those used before the
    // sso call.
    switchEntityLocale(homeEntity, localeId);
    app.setRegionalConfig(cachedRegionalConfig);

  }

  /**
   * Loads the push-right in and out animations into the flipper.
   */
  public void setPushRightAnimation(ViewFlipper mapFlipper) {

    mapFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
        com.melviza.hsbcpersonalbanking.R.anim.push_right_in));
    mapFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
        com.melviza.hsbcpersonalbanking.R.anim.push_right_out));

  }

  /**
   * Each of the three catch blocks logs and ends with P003, so a failure anywhere in config
   * parsing, acceptance, module loading or logoff finishes the activity with an error result.
   * Other task codes get only the superclass handling.
   */
  @Override
  public void handleCallback(CallbackTask task, int taskCode) {
    super.handleCallback(task, taskCode);
    try {
      switch (taskCode) {

      case TASK_CONFIG:
        handleConfigTask((ConfigDownloadTask) task);
        break;
      case TASK_LOGOFF:
        handleLogoffTask((LogoffTask) task);
        break;
      }
    } catch (ConfigParseException e) {
      LOG.error("handle callback EntityListParserException", e);
      finishWithError("P003");
    } catch (JsonParserException e) {
      LOG.error("handle callback JsonParserException", e);
      finishWithError("P003");
    } catch (Exception e) {
      LOG.error("handle callback Exception", e);
      finishWithError("P003");
    }
  }

  public void handleConfigTask(ConfigDownloadTask task) throws Exception {
    // The download result is expected to be a StringBuffer holding the config JSON.
    StringBuffer data = (StringBuffer) task.getResult();
    // The locale order check runs first so that localeCode may be reset to the config default
    // before loadModule picks the sso url.
    checkLocaleOrders(data);
    parseRegionalConfig(data, task.getVersion());
  }

  /**
   * Copies the config's cookie policy into the application's build tag; a null config or a null
   * policy leaves the tag unchanged.
   */
  public void applyCookiePolicy(RegionalConfig regionalConfig) {
    if (regionalConfig != null) {
      String buildTag = regionalConfig.getCookiePolicy();
      if (buildTag != null) {
        app.setBuildTag(buildTag);
      }
    }
  }

  public void loadModule(String moduleId) throws Exception {
    Map configMap = CacheKeys.getModule(moduleId, app.getRegionalConfig());
    // The module is looked up by id in the regional config that parseRegionalConfig has just
    // installed.
    if (configMap == null) {
      throw new IllegalArgumentException("module can not be null");
    }
    String moduleType = (String) configMap.get("type");

    // offline is read as a Double, and only exactly 1.0 skips the network check. Without a
    // network, dialog 5 is shown and the exception ends in P003.
    Object isOffline = configMap.get("offline");

    // if the loaded module is not offline, then check is network connected
    if ((isOffline == null || 1.0 != ((Double) isOffline)
        .doubleValue())
        && !EntityLoader.isNetworkAvailable(this)) {
      showDialog(5);
      throw new Exception("network unavailable");
    }
    // Only modules of type web are handled; any other type fails.
    if (!"web".equals(moduleType)) {
      throw new IllegalArgumentException("home type is not web");
    }
    // The url is chosen for localeCode, which checkLocaleOrders may have reset to the config
    // default.
    url = getSsoUrl(configMap, localeCode);
    if (url == null) {
      throw new IllegalArgumentException("ssourl can not be null");
    }
    Object webVersion = configMap.get("webversion");
    if (webVersion != null && webVersion.toString().length() > 0) {
      openWebVersion(configMap, url, moduleId);
    } else {
      throw new IllegalArgumentException("webVersion can not be null!");
    }
  }

  /**
   * Success is reported with result code 111; the extras carry url, function and callbackjs, plus
   * isLogonFunc only when true and moduleId only when non-null.
   */
  public void finishWithSsoSuccess(String ssoUrl, boolean isLogonFunction,
      String moduleId) {
    LOG.debug("==SSO success:{}", ssoUrl);
    Intent data = new Intent();
    Bundle extras = new Bundle();
    extras.putString("url", ssoUrl);
    extras.putString("function", functionName);
    extras.putString("callbackjs", callbackJs);
    if (isLogonFunction) {
      extras.putBoolean("isLogonFunc", true);
    }
    if (moduleId != null) {
      extras.putString("moduleId", moduleId);
    }
    data.putExtras(extras);
    setResult(111, data);
    finish();
  }

  /**
   * Method for parsing the Regional Config and starting the acceptance activity
   * 
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  public void parseRegionalConfig(StringBuffer result, String version)
      throws Exception {

    // A null download result is reported as a JSON parse failure.
    if (result == null) {
      throw new JsonParserException("get config error");
    }
    try {
      // The support check works on the raw JSON before Gson parsing; an unsupported region or a
      // required upgrade aborts with a generic exception.
      boolean isRegionSupported = isRegionSupported(result);
      if (!isRegionSupported) {
        throw new Exception(
            "This app not support the target region,please upgrade it");
      }

      // Gson syntax errors from this parse are wrapped as JsonParserException by the catch below.
      loadedRegionalConfig = JsonUtil.getObjectFromJson(result.toString(),
          RegionalConfig.class);

      // The config must be installed before checkAcceptance, because needsAcceptance and
      // loadModule read it from the application.
      app.setRegionalConfig(loadedRegionalConfig);
      // checkAcceptance may load the module before the cookie policy below is stored, and if it
      // throws, the policy is not applied.
      checkAcceptance();
      // If cookie policy defined in the config file, store it for later use
      applyCookiePolicy(loadedRegionalConfig);

    } catch (com.google.gson.JsonSyntaxException e) {
      throw new JsonParserException(e);
    }
  }

  /**
   * Reads version and the first android entry of the first forceUpdate element, e.g. forceUpdate
   * [{android:[{...}]}]. It is true only when no upgrade is required and LoadingActivity accepts
   * the version; a missing key raises JSONException, which is logged and gives false.
   */
  public boolean isRegionSupported(StringBuffer result) {
    boolean isRegionSupported = false;
    try {
      JSONObject configObject = new JSONObject(result.toString());
      String version = configObject.getString("version").trim();
      ForceUpdateInfo forceUpdateInfo;

      JSONArray fuArray = configObject.getJSONArray("forceUpdate");
      JSONObject androidInfo = fuArray.getJSONObject(0).getJSONArray(
          "android").getJSONObject(0);

      forceUpdateInfo = JsonUtil.getObjectFromJson(androidInfo.toString(),
          ForceUpdateInfo.class);

      if (forceUpdateInfo == null
          || !LoadingActivity.isAppUpgradeRequired(forceUpdateInfo, this)) {
        isRegionSupported = LoadingActivity
            .isRegionalConfigSupported(version, this);
      }
    } catch (JSONException e) {
      LOG.error("Check support target region error", e);
    }
    return isRegionSupported;
  }

  /**
   * Only creates the SsoHandler bound to this activity.
   */
  public void createSimpleDialog() {
    handler = new SsoHandler(this);
  }

  /**
   * Loads the push-left in and out animations into the flipper.
   */
  public void setPushLeftAnimation(ViewFlipper mapFlipper) {
    mapFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
        com.melviza.hsbcpersonalbanking.R.anim.push_left_in));
    mapFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
        com.melviza.hsbcpersonalbanking.R.anim.push_left_out));
  }

  /**
   * Switches the locale settings for the application.
   * 
   * @param entity The entity to be switched.
   * @param localeCode The locale code to switch to.
   * @return boolean Whether the entity has been switched.
   */
  public boolean switchEntityLocale(LocaleSettings entity, String localeCode) {

    boolean ret = false;
    if (entity != null) {
      Locale locale = EntityLoader.parseLocale(localeCode);
      // An unparsable code leaves prefs and the app locale untouched and returns false, which
      // onCreate turns into a failure.
      if (locale != null) {
        // save prefer for next time loading
        EntityLoader.saveEntityPrefs(this, entity.getTitle(), entity
            .descriptionFor(locale), localeCode);

        EntityLoader.setAppLocale(getBaseContext(), locale);

        ret = true;
      }
    }
    return ret;
  }

  /**
   * Only the first forceAcceptance entry counts. If alwaysAcceptance is 1, acceptance is needed.
   * If updateAppAcceptance is 1, it is needed when the stored accept_app_version differs from the
   * installed version name. If forceAcceptance is 1, it is needed when the stored accept_version
   * differs from the config's version, e.g. stored 3 and config 4 gives true. Any exception, such
   * as from a null config, is logged and counts as not needed.
   */
  public boolean needsAcceptance(RegionalConfig regionalConfig) {
    try {
      String loginSavedLocale = EntityLoader.getSavedLocale(this);
      if (loginSavedLocale != null && "".equals(loginSavedLocale.trim())) {
      }
      ArrayList<ForceAcceptanceJson> waList = regionalConfig
          .getForceAcceptance();
      if (waList != null && waList.size() > 0) {
        ForceAcceptanceJson wa = waList.get(0);
        // For each time
        if (wa.getAlwaysAcceptance() != null
            && wa.getAlwaysAcceptance().intValue() == 1) {
          return true;
        }
        PrefsHelper prefs = new PrefsHelper(this);

        // For each version
        if (wa.getUpdateAppAcceptance() != null
            && wa.getUpdateAppAcceptance().intValue() == 1) {
          // Check if the app version change
          String currentVersion = EntityLoader.getAppVersionName(this);
          String acceptedVersion = prefs
              .getString("accept_app_version");
          if (acceptedVersion == null
              || !acceptedVersion.equals(currentVersion)) {
            return true;
          }
        }
        // For each forced version
        if (wa.getForceAcceptance() != null
            && wa.getForceAcceptance().intValue() == 1) {
          forceAcceptanceVersion = wa.getForceAcceptanceVersion();
          String acceptedVersion = prefs
              .getString("accept_version");
          if (forceAcceptanceVersion == null
              || !forceAcceptanceVersion.equals(acceptedVersion)) {
            return true;
          }
        }

      }
    } catch (Exception e) {
      LOG.debug(e.toString());
    }
    return false;
  }

  /**
   * Walks languages[0].orders and returns true as soon as an id equals the saved locale. If none
   * match, the first id becomes localeCode and is saved as the locale, e.g. orders [en, zh] with
   * saved fr sets en; an empty list stores null. A JSON error or null data returns false with no
   * change.
   */
  public boolean checkLocaleOrders(StringBuffer data) {
    if (data != null) {
      try {
        String jsonData = data.toString();
        JSONArray orders = new JSONObject(jsonData).getJSONArray("languages")
            .getJSONObject(0).getJSONArray("orders");
        String defaultCode = null;
        String savedLocale = EntityLoader.getSavedLocale(this);
        for (int i = 0; i < orders.length(); i++) {
          String orderId = orders.getJSONObject(i).get("id").toString();
          if (i == 0) {
            defaultCode = orderId;
          }
          if (savedLocale.equals(orderId)) {
            return true;
          }
        }

        LOG.warn("locale is not exist in config");
        localeCode = defaultCode;
        EntityLoader.saveLocale((Context) this, defaultCode);
      } catch (JSONException e) {
        LOG.error("Json parse error", e);
      }
    }
    return false;
  }

  /**
   * Loads the module named by the moduleId extra; reached both when no acceptance is needed and
   * after the user accepts.
   */
  public void createDontKeepActivitiesDialog() throws Exception {
    loadModule(moduleId);

  }

  /**
   * Uses the inherited network error texts; touching outside does not close the dialog, so only
   * the OK button with SsoErrorClickListener dismisses it.
   */
  @Override
  protected Dialog createDefaultErrorDialog() {
    AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
    errorDialog.setTitle(networkErrorTitle).setMessage(networkErrorMessage);
    errorDialog.setPositiveButton(okText, new SsoErrorClickListener(this));
    Dialog dialog = errorDialog.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * Returning false keeps the options menu from opening.
   */
  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
    // Continues only when AcceptanceActivity returns RESULT_OK (-1) with data open_home; any other
    // result code, missing data or other message finishes with P003.
    case REQUEST_ACCEPTANCE:
      try {
        if (resultCode == -1) {
          if (data != null && data.getData() != null) {
            String message = data.getData().toString();
            LOG.debug(message);
            if ("open_home".equals(message)) {
              createDontKeepActivitiesDialog();
            } else {
              throw new Exception("Message not correct!");
            }
          } else {
            LOG.debug("Result negative");
            throw new IllegalArgumentException("user did not accept T&C");
          }

        } else {
          throw new Exception("user did not accept T&C");
        }
      } catch (Exception e) {
        finishWithError("P003");
      }
      break;
    }
  }

  /**
   * Back always abandons the sso flow with P003 and restores the previous entity and config.
   */
  @Override
  public void onBackPressed() {
    finishWithError("P003");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      app = (HSBCMain) getApplication();
      setContentView(com.melviza.hsbcpersonalbanking.R.layout.sso_layout);

      // The saved locale is captured before the entity switch so it can be restored on error.
      localeId = EntityLoader.getSavedLocale(this);

      TextView ssoHeaderTextView = (TextView) findViewById(com.melviza.hsbcpersonalbanking.R.id.tv_sso_header_text);
      progressTitle = RegionalConfigUtil.getLabel(this, localisedString,
          null, "ssoProgressTitle", localeId);
      ssoHeaderTextView.setText(progressTitle);

      createSimpleDialog();
      entityMap = app.getEntityMap();
      cachedRegionalConfig = app.getRegionalConfig();
      if (entityMap != null) {
        // The entity stored before the switch, to return to on error.
        homeEntity = EntityLoader.findStoredEntity(this, entityMap);

        Bundle bundle = getIntent().getExtras();

        String entityId = bundle.getString("entityId");
        logoffUrl = bundle.getString("logoffURL");
        functionName = bundle.getString("function");
        callbackJs = bundle.getString("callbackjs");
        LOG.debug("EntityId:{}", entityId);
        moduleId = bundle.getString("moduleId");
        currentEntity = entityMap.get(entityId);
        // An entityId missing from the entity map ends with P003.
        if (currentEntity == null) {
          finishWithError("P003");
        } else {

          localeCode = getEntityName(currentEntity, localeId);

          // The switch writes the target entity and locale to prefs; a failed switch throws and is
          // caught below as P003.
          boolean isSwitch = switchEntityLocale(currentEntity, localeCode);
          if (!isSwitch) {
            throw new Exception("switch Entity fail!");
          }

          // The entity's fallback value is passed to the download task as the config file path,
          // with its title as the entity name.
          String regionalConfigFilePath = currentEntity.getFallback();
          String selectedEntityName = currentEntity.getTitle();

          ConfigDownloadTask configTask = new ConfigDownloadTask(this, this,
              TASK_CONFIG, regionalConfigFilePath, selectedEntityName);

          // addTask registers the task before execute; its completion arrives in handleCallback as
          // TASK_CONFIG.
          addTask(configTask);
          configTask.execute();
        }
      } else {
        finishWithError("P003");
      }

    } catch (Exception e) {
      // Any setup failure, including a missing extras bundle, ends with P003.
      finishWithError("P003");
      LOG.error("On create error", e);
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LOG.debug("==SSO acitvity destory");
  }

  /**
   * The back key goes to onBackPressed and is consumed; every other key goes to the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consume;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      consume = true;
    } else {
      consume = super.onKeyDown(keyCode, event);
    }
    return consume;
  }
}
