/*
 * Runs the splash screen's startup chain: load the entity list, check the licence screen
 * (EulaActivity), pick an entity and locale, download and check its regional config, handle terms
 * acceptance and an NFC eligibility check, then open a home screen. Each step starts a background
 * task with addTask and passes this activity as the callback, and handleCallback routes each
 * completion by a type code (1 entity list, 2 regional config, 3 background refresh, 7001
 * eligibility) to the next step. Results are shared through the application object app4 (entity
 * map, country list, locale config, regional config) and through preferences read and written via
 * EntityLoader. Child screens for the licence and terms return through onActivityResult, which
 * resumes the chain. Exceptions that reach handleCallback end in a numbered dialog or an SSL
 * pinning broadcast.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivarex.nfc.se.SecureElementType;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.BranchRecord;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityDetail;
import com.melviza.hsbcpersonalbanking.data.EntityIndex;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleEntry;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.config.parser.ConfigParseException;
import com.melviza.hsbcpersonalbanking.data.task.BackgroundActionTask;
import com.melviza.hsbcpersonalbanking.data.task.ConfigDownloadTask;
import com.melviza.hsbcpersonalbanking.data.task.EntityTask;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.exception.TaskException;
import com.melviza.hsbcpersonalbanking.hsbcnet.HSBCNetHomeActivity;
import com.melviza.hsbcpersonalbanking.json.ForceAcceptanceJson;
import com.melviza.hsbcpersonalbanking.json.ForceUpdateInfo;
import com.melviza.hsbcpersonalbanking.json.JsonParserException;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.P2pPaymentInfo;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.WarningUpdate;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateService;
import com.melviza.hsbcpersonalbanking.notification.push.NotificationInitializer;
import com.melviza.hsbcpersonalbanking.p2p.P2pPaymentHelper;
import com.melviza.hsbcpersonalbanking.p2p.P2pUriParser;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.SslPinningBroadcaster;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.VersionComparator;

import org.slf4j.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Acts as the ActivityCallback for each task it creates: every task constructor or factory call
 * here receives this activity, so completions come back through handleCallback.
 */
public class LoadingActivity extends HSBCActivity implements ActivityCallback {

    /**
     * Only REQUEST_ACCEPTANCE and REQUEST_EULA are used with startActivityForResult in this class;
     * onActivityResult switches on those two and ignores any other code.
     */
    public static final int REQUEST_ACCEPTANCE = 1;
    public static final int REQUEST_EULA       = 2;
    public static final int REQUEST_UNUSED     = 3;

    public static final String LOAD_TYPE    = "load_type";
    public static final int TYPE_ENTITY     = 1;
    public static final int TYPE_NONE       = 0;
    public static final int FLAG_OFF        = 0;
    public static final int FLAG_ON         = 1;
    public static final int MODE_ONE        = 1;
    public static final int MODE_TWO        = 2;

    /**
     * onActivityResult compares the returned data URI string with OPEN_COUNTRY_SELECTOR and with
     * an inline "open_home" literal equal to OPEN_HOME.
     */
    public static final String OPEN_HOME             = "open_home";
    public static final String OPEN_COUNTRY_SELECTOR = "open_country_selector";

    public static final int REQUEST_TEN = 10;
    public static final int REQUEST_ELEVEN = 11;

    static final Logger LOG = new ClassLogger(LoadingActivity.class);
    
    /**
     * Static, so the version last read by needsForceAcceptance is shared by every instance in the
     * process instead of being reset when the activity is recreated.
     */
    private static String forceAcceptanceVersion;

    AsyncTask<Void, Void, Void> entityTask;
    HSBCMain                    app4;
    Handler                     handler;
    private TextView            titleView, subtitleView;
    private String entityId;
    private String pushCategory;
    private ImageView loadingBackground, secondaryBackground;

    ForceUpdateInfo forceUpdateInfo;
    /**
     * Set once handleForceUpdateConfig starts the entity-list refresh; isEntityListUpdateForced
     * then returns false, so reloading entities after that refresh cannot start the same refresh
     * again in this instance.
     */
    boolean                     forceUpdateStarted = false;

    public static final String ENTITY_KEY    = "entity";
    public static final String CONFIG_KEY    = "config";

    /**
     * True only when the launching intent carries a non-null "firstLaunch" extra, whatever its
     * string value; isEulaAccepted skips every licence check while this is false.
     */
    private boolean             firstLaunch    = false;
    /**
     * Taken when the activity object is constructed; handleEntityResult and applyRegionalConfig
     * log the milliseconds elapsed since it.
     */
    Date                        startTime      = new Date();
    /**
     * Stays at its previous value if reading isSupportAndroidUI from the regional config throws in
     * openHomeScreen, and is then passed to setLandscapeMode.
     */
    private boolean             supportsAndroidUi = false;

    /**
     * Starts the eligibility task with callback type 7001; handleCallback's 7001 case opens the
     * home screen. Any exception while creating or executing the task is logged and not rethrown.
     */
    final void startEligibilityCheck() {
        try {
            LOG.info("@@ execute eligibility check");
            EligibilityTask eligibilityTask = EligibilityTask
                    .restart(getApplicationContext(), this, 7001);
            addTask(eligibilityTask);
            eligibilityTask.execute();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }
    
    /**
     * Cleared by handleForceUpdateConfig when an optional update warning is shown, which stops
     * processConfig from applying the regional config; the warning dialog's cancel button applies
     * it instead.
     */
    private boolean configAllowed = true;

    /**
     * Resolves the entity for a P2P launch. It defaults to the entity already stored in
     * preferences, but when the index contains entityId it uses that entry and saves its id, its
     * description for the locale and the locale as the stored entity. A null locale is replaced by
     * the entity's own language tag from getEntityLocaleName before saving. If entityId is not in
     * the index, nothing is saved and the stored entity, possibly null, is returned.
     */
    private LocaleSettings selectEntity(LinkedHashMap<String, LocaleSettings> index, String entityId, String locale) {
        LocaleSettings entity = EntityLoader.findStoredEntity(this, index);
        if (index.get(entityId) != null) {
            entity = index.get(entityId);
            if (entity != null) {
                if (locale == null) {
                    locale = getEntityLocaleName(entity);
                }
                EntityLoader.saveEntityPrefs(this, entityId, entity.descriptionFor(EntityLoader.parseLocale(locale)),
                        locale);
            }
        }
        return entity;
    }

    /**
     * Applies the locale saved in preferences, not the device setting, to the base context;
     * onCreate calls it before super.onCreate and setContentView.
     */
    private void applyDeviceLocale(Context context) {
        String locale = EntityLoader.getSavedLocale(context);
        applyLocale(locale);
    }

    /**
     * Opens the licence screen for result when there is no locale config or its filter says
     * acceptance is needed; otherwise goes straight to navigateHome with app4's entity map. A
     * RESULT_OK from the licence screen reaches navigateHome later through onActivityResult.
     */
    private void proceedAfterEula(BranchSearch localeConfigEntry) {
        if (localeConfigEntry == null || !isEulaAccepted(localeConfigEntry.getFilter())) {
            final Intent intent = new Intent(this, EulaActivity.class);
            startActivityForResult(intent, REQUEST_EULA);
            overridePendingTransition(0, 0);
        } else {
            LinkedHashMap<String, LocaleSettings> localeSettings = app4.getEntityMap();
            navigateHome(localeSettings);
        }
    }

    /**
     * Builds the mandatory update dialog. Link, message, title and button text come from the first
     * element of each localised list in forceUpdateInfo, picked for the saved locale, while the
     * full config JSON is parsed into a RegionalConfig only to supply fallback labels. If anything
     * in the try block throws, the button text is blanked so showUpdateDialog falls back to the
     * config's "ok" label; values read before the failure are kept.
     */
    private void showForceUpdateDialog(ForceUpdateInfo forceUpdateInfo, StringBuffer stringBuffer) {
        String entityTitle = "";
        String upgradeLink = "";
        String okButtonText = "";
        String upgradeMessage = "";

        // Runs outside the try block below, so anything it throws is not handled by that catch.
        RegionalConfig regionalConfig = JsonUtil.getObjectFromJson(stringBuffer.toString(), RegionalConfig.class);

        try {

            upgradeLink = forceUpdateInfo.getForceUpdateLink();

            ArrayList<HashMap<String, String>> forceUpdateMessages = forceUpdateInfo.getForceUpdateMessage();
            String currentLocale = EntityLoader.getSavedLocale(this);
            // A null list leaves the text empty; an empty non-null list makes get(0) throw, which
            // the catch below turns into a blank button label.
            if (forceUpdateMessages != null) {
                HashMap<String, String> messageMap = forceUpdateMessages.get(0);
                upgradeMessage = JsonUtil.getContentByLocale(messageMap, currentLocale);
            }

            ArrayList<HashMap<String, String>> forceUpdateTitles = forceUpdateInfo.getForceUpdateTitle();
            if (forceUpdateTitles != null) {
                HashMap<String, String> titleMap = forceUpdateTitles.get(0);
                entityTitle = JsonUtil.getContentByLocale(titleMap, currentLocale);
            }

            ArrayList<HashMap<String, String>> forceUpdateButtons = forceUpdateInfo.getForceUpdatePositiveButton();
            if (forceUpdateButtons != null) {
                HashMap<String, String> buttonMap = forceUpdateButtons.get(0);
                okButtonText = JsonUtil.getContentByLocale(buttonMap, currentLocale);
            }
        } catch (Exception e) {
            LOG.error("Popup app upgrade dialog error", e);
            okButtonText = "";
        }

        showUpdateDialog(upgradeLink, upgradeMessage, regionalConfig, entityTitle, okButtonText);
    }

    /**
     * Shows a non-cancellable dialog whose single button opens upgradeLink when it is non-empty
     * and then finishes this activity, so startup does not continue past a required upgrade.
     */
    private void showUpdateDialog(final String upgradeLink, final String upgradeMessage,
                                  RegionalConfig regionalConfig, String entityTitle, String okButtonText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String language = EntityLoader.getSavedLocale(this);
        // the localised labels are kept in the inherited dialog fields
        if (regionalConfig != null && regionalConfig.getLocalisedString() != null) {
            // Writes the inherited localisedString field that RegionalConfigUtil.getLabel reads
            // below; when the config has no localised strings, the value the field already holds
            // is used.
            localisedString = (LocalisedString) regionalConfig.getLocalisedString().get(0);
        }

        notSupportedTitle = RegionalConfigUtil.getLabel(this, localisedString, null, "notSupported", language);
        okText = RegionalConfigUtil.getLabel(this, localisedString, null, "ok", language);

        // A blank title from the update info falls back to the config's "notSupported" label; the
        // button text falls back to its "ok" label the same way.
        if (StringUtils.isBlank(entityTitle)) {
            builder.setTitle(notSupportedTitle);
        } else {
            builder.setTitle(entityTitle);
        }

        if (StringUtils.isBlank(okButtonText)) {
            okButtonText = okText;
        }

        builder.setMessage(upgradeMessage);
        // The listener captures upgradeLink; finish runs even when the link is null or empty, so
        // the button closes this screen either way.
        builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (upgradeLink != null && !"".equals(upgradeLink)) {
                    openUrl(upgradeLink);
                }
                finish();
            }
        });
        // setCancelable(false) blocks the back key and setCanceledOnTouchOutside(false) blocks
        // outside touches, leaving the button as the only way out.
        builder.setCancelable(false);

        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Chooses a country entry for a locale in three passes and a fallback: an exact
     * case-insensitive match of the full locale string, then the first entry whose parsed locale
     * has the same language, then the first entry marked primary, then the first entry. For
     * example, locale en_GB against entries zh_HK and en_US finds nothing in the first pass and
     * returns en_US in the second. A null list returns null; an empty list reaches get(0), which
     * throws IndexOutOfBoundsException.
     */
    public BranchInfo pickLocalisedEntity(Locale locale, List<BranchInfo> entries) {
        if (entries != null) {
            String localeString = locale.toString();
            for (BranchInfo entiry : entries) {
                if (localeString.equalsIgnoreCase(entiry.getLocale())) {
                    return entiry;
                }
            }

            for (BranchInfo entiry : entries) {
                Locale entityLocale = EntityLoader.parseLocale(entiry.getLocale());
                if (entityLocale != null && entityLocale.getLanguage().equals(locale.getLanguage())) {
                    return entiry;
                }
            }

            for (BranchInfo entiry : entries) {
                if (entiry.getDetails().isPrimary()) {
                    return entiry;
                }
            }
            return entries.get(0);
        }
        return null;
    }

    /**
     * Returns the language tag of the entity's entry for the saved locale, or for the device
     * configuration locale when nothing is saved, with LaunchActivity.DEFAULT_LOCALE as
     * findEntry's fallback. navigateHome stores the result as the locale for a push-selected
     * entity.
     */
    public String getEntityDisplayName(LocaleSettings entities) {
        LocaleEntry entry;
        String locale = EntityLoader.getSavedLocale(this);
        Locale localeValue = null;
        if (locale == null) {
            localeValue = getResources().getConfiguration().locale;
        } else {
            localeValue = EntityLoader.parseLocale(locale);
        }
        entry = entities.findEntry(localeValue, LaunchActivity.DEFAULT_LOCALE);
        return entry.getLanguageTag();
    }

    /**
     * Called once from onCreate; the handler opens the home screen when it receives a message
     * whose what equals TYPE_NONE.
     */
    public void initHandler() {
        // Create the Handler. It will implicitly bind to the Looper
        // that is internally created for this thread (since it is the UI
        // thread)
        handler = new LoadingHandler(this);
    }

    /**
     * Sets the right-push in and out animations on the flipper; setFlipperSlideLeft does the same
     * with the left-push pair.
     */
    public void setFlipperSlideRight(ViewFlipper f) {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        f.setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        f.setOutAnimation(out);
    }

    /**
     * Copies the P2P flag and URI into the intent only when both are present, but returns the flag
     * alone, so a true result does not by itself mean the extras were added.
     */
    private boolean attachP2pExtras(Intent intent) {
        LOG.info("p2p p2ppayment2:" + isP2pPayment);
        if (isP2pPayment && p2pPaymentUri != null) {
            intent.putExtra("p2p_payment", true);
            intent.putExtra("p2p_payment_uri", p2pPaymentUri);
        }
        return isP2pPayment;
    }

    /**
     * Decides whether the entity list must be downloaded again by comparing the server checksum
     * with the locally stored one as longs. It is true only when both exist, both parse, the
     * server value is larger and no refresh has started; for example server "205" against local
     * "200" gives 5 > 0 and returns true, while "200" against "205" returns false. A value that is
     * not a decimal number is logged and treated as no update.
     */
    boolean isEntityListUpdateForced(ForceUpdateInfo forceUpdateInfo) {

        String forceUpdateChecksum = forceUpdateInfo.getForceEntityListChecksumUpdate();
        long forceChecksumLong = 0;
        long localChecksumLong = 0;

        if (forceUpdateChecksum != null) {
            String localChecksum = EntityLoader.getChecksumLastModified(this);
            if (localChecksum != null) {
                try {
                    forceChecksumLong = Long.parseLong(forceUpdateChecksum);
                    localChecksumLong = Long.parseLong(localChecksum);
                } catch (NumberFormatException e) {
                    LOG.error("Check force entity list update", e);
                    return false;
                }

                if (forceChecksumLong - localChecksumLong > 0 && !forceUpdateStarted) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles the entity task. A non-zero result code or null result becomes ConfigParseException,
     * rethrown to handleCallback and shown as dialog 4. On success the "entities", "lanList" and
     * "global" values are stored in app4 before proceedAfterEula, because navigateHome and
     * saveOnlyEntity read the entity map and country list back from app4. Any other exception,
     * including a failed cast, is only logged.
     */
    public void handleEntityResult(EntityTask task) throws ConfigParseException {
        try {
            if (task.getResultCode() != 0) {
                throw new ConfigParseException("entity task execute fail");
            }
            HashMap<String, Object> data = (HashMap<String, Object>) task.getResult();
            if (data == null) {
                throw new ConfigParseException("result is null");
            }

            LinkedHashMap<String, LocaleSettings> index = (LinkedHashMap<String, LocaleSettings>) data.get("entities");
            List<BranchInfo> lanList = (List<BranchInfo>) data.get("lanList");
            BranchSearch localeConfigEntry = (BranchSearch) data.get("global");
            app4.setEntityMap(index);
            app4.setCountries(lanList);
            app4.setLocaleConfig(localeConfigEntry);
            proceedAfterEula(localeConfigEntry);

            Date endTime = new Date();
            LOG.info("====after entity finish root:{}===== ", endTime.getTime() - startTime.getTime());
        } catch (ConfigParseException ce) {
            throw ce;
        } catch (Exception e) {
            LOG.error("handleEntityCallback error", e);
        }
    }

    /**
     * Returns true only when the force flag is exactly 1, both the installed and target version
     * names are non-blank, and VersionComparator.compareVersions(target, installed) is positive. A
     * flag of 0 or any other value, or a blank version, means no forced upgrade.
     */
    public static boolean isAppUpgradeRequired(ForceUpdateInfo forceUpdateInfo, Context context) {
        String appVersion = EntityLoader.getAppVersionName(context);
        int forceUpdate = forceUpdateInfo.getForceUpdate();
        if (forceUpdate == 0) {
            return false;
        } else if (forceUpdate == 1) {
            String targetVersion = forceUpdateInfo.getForceUpdateTargetVersion();
            LOG.debug("Force APP upgrade enabled,APP version:{},Target APP version:{}", appVersion, targetVersion);
            if (StringUtils.isBlank(appVersion) || StringUtils.isBlank(targetVersion)) {
                LOG.debug("App version or target App version is empty.");
                return false;
            } else if (VersionComparator.compareVersions(targetVersion, appVersion) > 0) {
                LOG.debug("This APP need upgrade.");
                return true;
            } else {
                LOG.debug("This APP no need upgrade.");
                return false;
            }
        }
        return false;
    }

    /**
     * Handles the config task. On result code 0 it may first reset the saved locale to the
     * config's first language, then processes the config, and finally stores any P2P payment info
     * found in app4's regional config, where a P2P failure is only logged. Code 1 raises a plain
     * Exception (dialog 8 in handleCallback) and code 2 a TaskException (dialog 4); any other code
     * does nothing.
     */
    public void handleConfigResult(ConfigDownloadTask task) throws Exception {
        if (task.getResultCode() == 0) {
            StringBuffer json = (StringBuffer) task.getResult();

            // Runs before processConfig, whose dialogs and later navigation read the saved locale,
            // so they see the corrected value.
            hasSupportedLanguage(json);

            processConfig(json, task.getConfigKey());

            try {
                // Read after processConfig because the payment info comes from app4's regional
                // config, which applyRegionalConfig sets; when processing stopped for an update,
                // this reads whatever config app4 already held.
                P2pPaymentInfo p2pInfo = P2pPaymentHelper.getPaymentInfo(app4.getRegionalConfig());
                if (p2pInfo != null) {
                    P2pPaymentHelper.savePaymentInfo(getApplicationContext(), p2pInfo);
                }
            } catch (Exception e) {
                LOG.error("Fail to get P2P info:{}", e.getMessage());
            }

        } else if (1 == task.getResultCode()) {
            throw new Exception("config task execute fail");
        } else if (2 == task.getResultCode()) {
            throw new TaskException("config task execute fail");
        }
    }

    /**
     * Accepts a config version only when it has at least three characters and the installed
     * version name starts with its first three, or when the config version starts with the literal
     * prefix tested here. For example, config "5.4.1" with app "5.4.0" shares "5.4" and passes,
     * while app "5.5.0" fails. Because && binds tighter than ||, a null or too-short version is
     * rejected before the prefix test is reached.
     */
    public static boolean isRegionalConfigSupported(String regionalConfigVersion, Context context) {
        String appVersion = EntityLoader.getAppVersionName(context).trim();

        if (regionalConfigVersion == null || regionalConfigVersion.length() < 3
                || !appVersion.startsWith(regionalConfigVersion.substring(0, 3))
                && !regionalConfigVersion.startsWith("HSBCnet")) {
            LOG.debug(
                    "this regional config is not support by this application,regional config verison:{},appVersion:{}",
                    regionalConfigVersion, appVersion);
            return false;
        }
        return true;
    }

    /**
     * Stores the config's cookie-policy value as app4's build tag; a null config or a null value
     * leaves the existing tag unchanged.
     */
    public void applyCookiePolicy(RegionalConfig regionalConfig) {
        if (regionalConfig != null) {
            String versionCode = regionalConfig.getCookiePolicy();
            if (versionCode != null) {
                app4.setBuildTag(versionCode);
            }
        }
    }

    /**
     * Shows the optional update notice built from the config's warningUpdate entry, with texts
     * picked for the saved locale. If parsing fails or the title is empty it returns without a
     * dialog, and because configAllowed was already cleared the config is then not applied. The OK
     * button opens the link and leaves the dialog showing; the cancel button dismisses it and
     * applies the regional config, which continues startup.
     */
    public void showWarningUpdateDialog(final String regionalConfigVersionTmp,
                                        final String regionalConfigStringTemp) {
        WarningUpdate warningUpdate = null;
        String title = null;
        String message = null;
        String linkValue = null;
        String titleButton = null;
        String cancelButton = null;
        try {

            // The path is warningUpdate[0].Android[0], with a capital A, unlike the lowercase
            // "android" key read for forceUpdate.
            JSONObject warningUpdateJson = new JSONObject(regionalConfigStringTemp.toString());
            String warningUpdateTemp = warningUpdateJson.getJSONArray("warningUpdate")
                                           .getJSONObject(0)
                                           .getJSONArray("Android")
                                           .getJSONObject(0)
                                           .toString();
            warningUpdate = JsonUtil.getObjectFromJson(warningUpdateTemp, WarningUpdate.class);

            String language = EntityLoader.getSavedLocale(this);
            title = JsonUtil.getFirstNodeContentByLocale(warningUpdate.getWarningUpdateTitle(), language);
            message = JsonUtil.getFirstNodeContentByLocale(warningUpdate.getWarningUpdateMessage(), language);
            titleButton = JsonUtil.getFirstNodeContentByLocale(warningUpdate.getWarningUpdatePositiveButton(),
                    language);
            cancelButton = JsonUtil.getFirstNodeContentByLocale(warningUpdate.getWarningUpdateNegativeButton(),
                    language);

        } catch (JSONException e) {
            LOG.info("showAppUpdateDailog error", e);
        }

        // Checked before warningUpdate is used here, so a JSON failure, which leaves title null,
        // returns at this point.
        if (title == null || "".equals(title)) {
            return;
        } else {
            linkValue = warningUpdate.getWarningUpdateLink();
        }

        // Neither the back key nor an outside touch closes this dialog; only its two buttons act
        // on it.
        final Dialog dialog = new Dialog(this, R.style.dialog_not_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.app_update_notice);

        TextView showTitleText = (TextView) dialog.findViewById(R.id.tv_title);
        TextView showMessageText = (TextView) dialog.findViewById(R.id.tv_message);
        Button yesButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        Button noButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        showTitleText.setText(title);
        showMessageText.setText(message);
        yesButton.setText(titleButton);
        noButton.setText(cancelButton);
        dialog.show();

        final String linkValueTmp = linkValue;
        // linkValueTmp is a final copy so the anonymous listener can capture it.
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadingActivity.this.openUrl(linkValueTmp);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyRegionalConfig(regionalConfigStringTemp);
            }
        });

    }

    /**
     * Reports an optional update when the warningUpdate entry's flag reads "1", its target version
     * is non-blank, and compareVersions ranks the target above the installed version. A JSON parse
     * failure leaves warningUpdate null, which yields false.
     */
    public boolean isWarningUpdate(String regionalConfigString) {

        WarningUpdate warningUpdate = null;
        String version = "";
        try {

            JSONObject warningUpdateJson = new JSONObject(regionalConfigString.toString());
            String warningUpdateTemp = warningUpdateJson.getJSONArray("warningUpdate")
                                           .getJSONObject(0)
                                           .getJSONArray("Android")
                                           .getJSONObject(0)
                                           .toString();

            warningUpdate = JsonUtil.getObjectFromJson(warningUpdateTemp, WarningUpdate.class);

        } catch (JSONException e) {
            LOG.info("isWarningUpdate json parse error");
        }

        if (warningUpdate != null) {
            // Concatenation with "" turns the flag into text so it can be compared
            // case-insensitively with "1" below.
            version = warningUpdate.getWarningUpdate() + "";
        }

        String upgradeVersion = "";
        upgradeVersion = warningUpdate != null ? warningUpdate.getWarningUpdateTargetVersion() : "";
        String nowVersion = "";
        nowVersion = EntityLoader.getAppVersionName(getApplicationContext());
        if (version.equalsIgnoreCase("1") && !StringUtils.isBlank(upgradeVersion)
                && VersionComparator.compareVersions(upgradeVersion, nowVersion) > 0) {
            return true;
        }

        return false;

    }

    /**
     * Parses the config and applies it. setRegionalConfig must run before checkTermsAcceptance,
     * which reads the config back from app4 and either opens the terms screen or starts the
     * eligibility check that ends in openHomeScreen.
     */
    public void applyRegionalConfig(String regionalConfigString) {
        RegionalConfig regionalConfig = JsonUtil.getObjectFromJson(regionalConfigString.toString(), RegionalConfig.class);

        // Any value other than 1 is passed to the tracker as "false".
        String backgroundLoading =
            regionalConfig.getCustomerTypeDependentBackground() == 1 ? "true" : "false";

        ActivityTracker.setCustomerTypeDependent(backgroundLoading, getApplicationContext());

        app4.setRegionalConfig(regionalConfig);

        checkTermsAcceptance();

        applyCookiePolicy(regionalConfig);

        ResourcePrepareManager.clearFunctionTable(app4);

        Date endTime = new Date();

        LOG.info("====after config finish:{}===== ", endTime.getTime() - startTime.getTime());
    }

    /**
     * Returns whether the licence screen can be skipped, using the filter from the locale config
     * whose getName, getChecksum and getId strings act as switches parsed with Boolean.valueOf, so
     * only a case-insensitive "true" counts and null counts as false. A null filter or a launch
     * without the firstLaunch extra counts as accepted. Otherwise acceptance can be voided by an
     * app version change and then depends on the stored licence version matching the latest one
     * for the accepted locale.
     */
    public boolean isEulaAccepted(EntityIndex filter) {
        boolean result = true;

        try {

            if (filter == null) {
                result = true;
            } else if (!firstLaunch) {
                return true;
            } else if (Boolean.valueOf(filter.getName())) {
                result = false;
            } else {
                SharedPreferences sharedPrefs =
                    getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
                // app version
                if (Boolean.valueOf(filter.getChecksum())) {
                    // With the getChecksum switch on, a change of installed version name since the
                    // recorded eula_appVersion requires acceptance again; a null current version
                    // skips this check.
                    String eulaAppVersion = sharedPrefs.getString("eula_appVersion", null);
                    String currentAppVersion = EntityLoader.getAppVersionName(this);
                    if (currentAppVersion != null && !currentAppVersion.equals(eulaAppVersion)) {
                        return false;
                    }
                }

                // version and Locale
                String eulaVersion = sharedPrefs.getString("eula_version", null);
                String eulaLocal = sharedPrefs.getString("eula_accepted_locale", null);
                String contEulaVersion = sharedPrefs.getString("eula_cont_version", null);
                // With the getId switch off, no version comparison is made and the licence counts
                // as accepted.
                if (Boolean.valueOf(filter.getId())) {
                    EntityDetail entity;
                    HashMap<String, EntityDetail> entities = filter.getEntities();

                    // With no recorded accepted locale, the detail is looked up by
                    // DEFAULT_LOCALE's full string, then its language, then "en". For example,
                    // DEFAULT_LOCALE en_US with keys "en" and "zh" picks "en" through the second
                    // test.
                    if (eulaLocal == null) {
                        Locale defaultLocale = LaunchActivity.DEFAULT_LOCALE;
                        String defaultLocaleLanguage = "en";
                        if (entities.containsKey(defaultLocale.toString())) {
                            defaultLocaleLanguage = defaultLocale.toString();
                        } else if (entities.containsKey(defaultLocale.getLanguage())) {
                            defaultLocaleLanguage = defaultLocale.getLanguage();
                        }
                        LOG.info("====device locale:{}", defaultLocaleLanguage);
                        entity = (EntityDetail) filter.getEntities().get(defaultLocaleLanguage);
                    } else {
                        entity = (EntityDetail) filter.getEntities().get(eulaLocal);
                    }

                    // A missing detail for the chosen key leaves entity null and this call throws,
                    // which the catch below turns into dialog 8 and an accepted result.
                    String latestVersionName = entity.getValue();
                    Map<String, BranchRecord> branchRecords = entity.getItems();

                    LOG.info("--> latest: " + latestVersionName);
                    // No stored version means not accepted and an exact match means accepted. A
                    // mismatch is accepted only when eula_cont_version equals the latest version
                    // and EntityLoader.isBefore(that version's effective date, device time) is
                    // false.
                    if (eulaVersion == null) {
                        result = false;
                    } else if (eulaVersion.equals(latestVersionName)) {
                        result = true;
                    } else {
                        if (contEulaVersion != null) {
                            String contEulaVersionName = contEulaVersion;
                            if (contEulaVersionName.equals(latestVersionName)) {
                                // Compare the latest effective date with current date
                                // if they have same locale and version
                                BranchRecord branchRecord = branchRecords.get(latestVersionName);
                                // Parsed with the pattern "yyyy-MM-dd hh:mm:ssz"; a string that
                                // does not fit throws ParseException, handled by the catch below.
                                Date date =
                                    new SimpleDateFormat("yyyy-MM-dd hh:mm:ssz").parse(branchRecord.getDate());
                                result = !EntityLoader.isBefore(date, EntityLoader.getDeviceTime());
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    }
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any failure in the checks shows dialog 8 but still reports acceptance, so
            // proceedAfterEula continues to navigateHome.
            showDialog(8);
            result = true;
        }

        return result;
    }

    /**
     * Decides whether the terms screen must be shown from the first forceAcceptance entry of the
     * regional config, checking three switches in order: alwaysAcceptance 1 forces it;
     * updateAppAcceptance 1 forces it when the saved "accept_app_version" differs from the
     * installed version; forceAcceptance 1 forces it when the configured version is null or
     * differs from the saved "accept_version". A missing or empty list, or switches other than 1,
     * mean no acceptance is needed. An exception shows dialog 8 and returns false.
     */
    public boolean needsForceAcceptance(RegionalConfig regionalConfig) {
        try {
    
            String savedLocale = EntityLoader.getSavedLocale(this);
            
            if(savedLocale != null && "".equals(savedLocale.trim())){
            }
            
            ArrayList<ForceAcceptanceJson> listForceTc = regionalConfig.getForceAcceptance();
            if (listForceTc != null && listForceTc.size() > 0) {
                ForceAcceptanceJson forceAccept = listForceTc.get(0);
                if (forceAccept.getAlwaysAcceptance() != null && forceAccept.getAlwaysAcceptance().intValue() == 1) {
                    return true;
                }
                PrefsHelper mPrefsHelper = new PrefsHelper(this);
                if (forceAccept.getUpdateAppAcceptance() != null && forceAccept.getUpdateAppAcceptance().intValue() == 1) {
                    String appVersion = EntityLoader.getAppVersionName(this);
                    String savedAppVersion = mPrefsHelper.getString("accept_app_version");
                    if (savedAppVersion == null || !savedAppVersion.equals(appVersion)) {
                        return true;
                    }
                }
                if (forceAccept.getForceAcceptance() != null && forceAccept.getForceAcceptance().intValue() == 1) {
                    // Stored in the static field before the comparison, so it holds the config's
                    // version even when no acceptance turns out to be required.
                    forceAcceptanceVersion = forceAccept.getForceAcceptanceVersion();
                    String savedCMsVersion = mPrefsHelper.getString("accept_version");
                    if (forceAcceptanceVersion == null || !forceAcceptanceVersion.equals(savedCMsVersion)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            showDialog(8);
            return false;
        }
        return false;
    }

    private void reserved() {
    }

    /**
     * Picks the entity and locale to open and routes on the entity's version type. Sources apply
     * in order, each overriding the one before: the entity stored in preferences, the entity named
     * by a push intent's entityId, and the entity and language from a P2P URI. The saved locale is
     * then aligned with the entity's own tag and a single-entity list is auto-selected. A "web"
     * entity opens HybridWebActivity, an "app" entity starts the config download, and no entity
     * sends the user to the country selector and finishes this screen.
     */
    private void navigateHome(LinkedHashMap<String, LocaleSettings> localeSettings) {
        LocaleEntry localeEntryValue;
        String locale = EntityLoader.getSavedLocale(this);
        Locale localeValue = null;

        // For a push launch with a saved locale, first stores the pushed entity's title and its
        // description for that locale; the block below stores it again with a locale taken from
        // the entity.
        if (!StringUtils.isBlank(locale)) {
            localeValue = EntityLoader.parseLocale(locale);
            if (!StringUtils.isBlank(entityId)) {
                LocaleSettings storeEntity = localeSettings.get(entityId);

                if (storeEntity != null) {
                    EntityLoader.saveEntityPrefs(this, storeEntity.getTitle(), storeEntity.descriptionFor(localeValue), locale);
                }
            }
        }

        LocaleSettings entity = EntityLoader.findStoredEntity(this, localeSettings);
        if (entityId != null && localeSettings.get(entityId) != null) {
            entity = localeSettings.get(entityId);

            // The locale becomes the entity's own language tag from getEntityDisplayName whether
            // or not one was saved before.
            if (entity != null) {
                if (locale == null) {
                    locale = getEntityDisplayName(entity);
                } else {
                    locale = getEntityDisplayName(entity);
                }

                LOG.info("====push locale is:{}", locale);
                EntityLoader.saveEntityPrefs(this, entity.getTitle(), entity.descriptionFor(EntityLoader.parseLocale(locale)),
                        locale);
            }
        }

        // A P2P launch overrides any push or stored choice; selectEntity saves the URI's entity
        // and language, so the locale is read from preferences again afterwards.
        if (isP2pPayment && p2pPaymentUri != null) {

            entity = selectEntity(localeSettings, P2pUriParser.getEntityId(p2pPaymentUri), P2pUriParser.getLanguage(p2pPaymentUri));
            locale = EntityLoader.getSavedLocale(this);

        }

        // When the saved locale differs from the tag of the entity's matching entry, the entry's
        // tag is saved to preferences instead.
        if (locale != null && entity != null) {

            localeEntryValue = entity.entryFor(EntityLoader.parseLocale(locale));
            if (localeEntryValue != null && !locale.equals(localeEntryValue.getLanguageTag())) {
                EntityLoader.saveLocale(this, localeEntryValue.getLanguageTag());
                LOG.info("save locale is not invalid,update it");
            }
        }

        // With no entity chosen and exactly one entity in app4's map, saveOnlyEntity stores a
        // country entry picked for the device locale and the stored entity and locale are read
        // again, sparing the country selector.
        if (app4.getEntityMap() != null && entity == null) {
            if (app4.getEntityMap().size() == 1) {
                if (saveOnlyEntity(localeSettings)) {
                    LOG.info("this is single Entity");
                    entity = EntityLoader.findStoredEntity(this, localeSettings);
                    locale = EntityLoader.getSavedLocale(this);
                }
            }
        }
        if (entity != null) {
            applyLocale(locale);

            String versionTab = entity.getVersion();
            if ("web".equals(versionTab)) {

                Locale tlocale = EntityLoader.parseLocale(locale);

                String shortName = entity.descriptionFor(tlocale);

                String url = entity.subtitleFor(tlocale);
                Intent hybridIntent = new Intent(this, HybridWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("shortName", shortName);
                hybridIntent.putExtras(bundle);
                startActivity(hybridIntent);
                playRightLeftTransition();
            } else if ("app".equals(versionTab)) {
                // An "app" entity downloads its regional config with callback type 2, passing its
                // fallback value and title; handleConfigResult continues the flow from there.
                String fallBack = entity.getFallback();

                String title = entity.getTitle();
                ConfigDownloadTask configTask = new ConfigDownloadTask(this, this, 2, fallBack, title);
                addTask(configTask);
                configTask.execute();
            } else {
                LOG.info("invalid home type:" + versionTab);
            }
        } else {
            // finish removes this screen from the back stack, so back from the country selector
            // does not return to the splash.
            Intent intent = new Intent(this, CountrySelectorActivity.class);
            startActivity(intent);
            playBottomTopTransition();
            finish();
        }
    }

    private String getHomeTarget() {
        LinkedHashMap<String, LocaleSettings> localeSettings = app4.getEntityMap();
        LocaleSettings entity = null;
        String locale = EntityLoader.getSavedLocale(this);

        entity = EntityLoader.findStoredEntity(this, localeSettings);
        return entity.descriptionFor(EntityLoader.parseLocale(locale));
    }

    /**
     * Runs once the regional config is in app4. The terms screen is opened for result when
     * needsForceAcceptance says so, except for a P2P launch whose payment info has showTc equal to
     * "false"; otherwise the eligibility check starts at once. With no app4 or no config nothing
     * happens.
     */
    private void checkTermsAcceptance() {
        if (app4 != null && app4.getRegionalConfig() != null) {

            P2pPaymentInfo payment = P2pPaymentHelper.getPaymentInfo(app4.getRegionalConfig());

            // For T&C Page Display, Check the payemnt URL
            if (needsForceAcceptance(app4.getRegionalConfig())
                    && !(getIntent().getBooleanExtra("p2p_payment", false) && payment != null && "false".equals(payment.getShowTc()))) {
                Intent showTCPageintent = new Intent(this, AcceptanceActivity.class);
                startActivityForResult(showTCPageintent, REQUEST_ACCEPTANCE);
                overridePendingTransition(0, 0);
            } else {
                LOG.info("@@ T&C just accepted");
                startEligibilityCheck();
            }
        }
    }

    /**
     * A null string, or one EntityLoader.parseLocale returns null for, leaves the app locale
     * unchanged.
     */
    private void applyLocale(String locale) {
        if (locale != null) {
            Locale localeObj = EntityLoader.parseLocale(locale);
            if (localeObj != null) {
                EntityLoader.setAppLocale(getBaseContext(), localeObj);
            }
        }
    }

    /**
     * Starts the entity-list task with callback type 1; a failure to start is logged without the
     * exception and no dialog is shown.
     */
    private void loadEntities() {
        try {
            EntityTask asyncTask = new EntityTask(this, this, 1);
            addTask(asyncTask);
            asyncTask.execute();
        } catch (Exception e) {
            LOG.error("excuteEntityTask error");
        }
    }

    /**
     * Set in onCreate from the launch intent; the URI is read only when the flag is true.
     */
    private boolean isP2pPayment = false;
    private Uri p2pPaymentUri = null;

    /**
     * Opens the final home screen after the eligibility callback and finishes this activity. A
     * config version starting with the prefix tested below leads to the alternative home activity
     * with the version and a stay time in milliseconds, so a stay of 3 seconds becomes 3000. Other
     * versions lead to HomeActivity with an optional push module id, P2P extras and a coach-mark
     * check, opened without a transition animation.
     */
    private void openHomeScreen() {
        try {
        	// Any exception while reading the flag is swallowed, keeping the previous value of
        	// supportsAndroidUi.
        	supportsAndroidUi = app4.getRegionalConfig().isSupportAndroidUI();
        } catch (Exception ex) {
        }
        setLandscapeMode(supportsAndroidUi);
        Intent intent = new Intent();
        String versionTab = app4.getRegionalConfig().getVersion();
		if (!StringUtils.isBlank(versionTab) && versionTab.startsWith("HSBCnet")) {
			LOG.info("=== hsbcnetl:{}", versionTab);
			int timeStay = app4.getRegionalConfig().getPrelogonPageStay();
			LOG.info("=== hsbcnetl:{}", timeStay);

			if (!StringUtils.isBlank(versionTab)) {
				Bundle bundle = new Bundle();
				bundle.putString("hsbcNetVersion", versionTab);
				bundle.putLong("stayedTime", timeStay*1000);
				intent.putExtras(bundle);
			}

			intent.setClass(this, HSBCNetHomeActivity.class);
		} else {
            // A push category from the launch intent is mapped to a module through the regional
            // config; a blank result adds no extra.
            if (!StringUtils.isBlank(pushCategory)) {
                String module = NotificationInitializer.resolvePushModule(app4.getRegionalConfig(), pushCategory);
                LOG.info("===push module:{}", module);
                if (!StringUtils.isBlank(module)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("pushModuleId", module);
                    intent.putExtras(bundle1);
                }
            }

            LOG.info("Coachmark_Count_Pre_Loading_Activity:" + BalancePeekUtil.getCoachMarkCount(this));
            BalancePeekUtil.showCoachMarkIfNeeded(this);
            LOG.info("Coachmark_Count_Post_Loading_Activity:" + BalancePeekUtil.getCoachMarkCount(this));

            intent.setClass(this, HomeActivity.class);
            // The return value is not used; the extras are added only when both the P2P flag and
            // URI are present.
            attachP2pExtras(intent);
        }

        startActivity(intent);
        if (!versionTab.startsWith("HSBCnet")) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    /**
     * Checks the raw config JSON for reasons not to apply it, in this priority: a required app
     * upgrade (blocking dialog), an optional warning update (dialog, config deferred through
     * configAllowed), a newer entity-list checksum (background refresh with callback type 3) and
     * an unsupported config version (dialog 6). Only the first matching case runs. It returns true
     * when this config must not be applied now; the warning case returns false and relies on
     * configAllowed. A JSON error, such as a missing "version" or "forceUpdate" key, deletes the
     * cached config file, shows dialog 6 and returns true.
     */
    public boolean handleForceUpdateConfig(StringBuffer json, final String configKey) {

        boolean isForceUpdate = false;
        try {
            JSONObject jsonObject = new JSONObject(json.toString());

            String regionalConfigVersion = jsonObject.getString("version").trim();
            final String regionalConfigString = json.toString();

            // app dependent
            String isAppDp = jsonObject.optString("customerTypeDependentBackground").trim();
            // Saved to preferences whenever present and non-blank, before any update check can
            // stop the flow.
            if (!StringUtils.isBlank(isAppDp)) {
                PrefsHelper prefsHelper = new PrefsHelper(this);
                prefsHelper.putString("customerTypeDependentBackground", isAppDp);
            }

            JSONObject forceUpdate = jsonObject.getJSONArray("forceUpdate").getJSONObject(0);
            JSONObject androidJSON = forceUpdate.getJSONArray("android").getJSONObject(0);
            String forceUpdateTemp = androidJSON.toString();
            forceUpdateInfo = JsonUtil.getObjectFromJson(forceUpdateTemp, ForceUpdateInfo.class);

            // A forceUpdate entry that does not map to ForceUpdateInfo skips every later check,
            // including the version-support check.
            if (forceUpdateInfo == null) {
                return isForceUpdate;
            }

            if (isAppUpgradeRequired(forceUpdateInfo, this)) {

                isForceUpdate = true;
                showForceUpdateDialog(forceUpdateInfo, json);

            } else if (isWarningUpdate(json.toString())) {

                configAllowed = false;

                isForceUpdate = false;

                showWarningUpdateDialog(regionalConfigVersion, regionalConfigString);

            } else if (isEntityListUpdateForced(forceUpdateInfo)) {

                // Set before the task runs so the reload that follows in onBackgroundActionDone
                // does not start another refresh.
                isForceUpdate = true;
                forceUpdateStarted = true;
                BackgroundActionTask backgroundTask = new BackgroundActionTask(this, this, 3);
                addTask(backgroundTask);
                backgroundTask.execute(new EntityLoader[0]);

            } else if (!isRegionalConfigSupported(regionalConfigVersion, this)) {

                isForceUpdate = true;
                showDialog(6);
            }
        } catch (JSONException e) {
            isForceUpdate = true;
            LOG.info("delete config file");
            ConfigDownloadTask.deleteConfigFile(this, configKey);
            showDialog(6);
            LOG.error("Check force app or entity list update error", e);

        }
        return isForceUpdate;
    }

    /**
     * Same lookup as getEntityDisplayName: the language tag of the entity's entry for the saved or
     * device locale, falling back to LaunchActivity.DEFAULT_LOCALE; selectEntity uses it when the
     * P2P URI gives no language.
     */
    public String getEntityLocaleName(LocaleSettings entities) {
        LocaleEntry entry;
        String locale = EntityLoader.getSavedLocale(this);
        Locale localeValue = null;
        if (locale == null) {
            localeValue = getResources().getConfiguration().locale;
        } else {
            localeValue = EntityLoader.parseLocale(locale);
        }
        entry = entities.findEntry(localeValue, LaunchActivity.DEFAULT_LOCALE);
        return entry.getLanguageTag();
    }

    /**
     * Checks the saved locale against the ids in languages[0].orders of the config. A match
     * returns true; otherwise the first id is saved as the locale and false is returned, so a
     * saved "fr" with orders "en" then "zh" saves "en". An empty orders array saves null, and a
     * JSON error is logged and returns false before anything is saved.
     */
    public boolean hasSupportedLanguage(StringBuffer json) {
        JSONArray languagesOrders;
        try {
            if (json != null) {
                String jsontr = json.toString();
                JSONObject list = new JSONObject(jsontr);
                languagesOrders = list.getJSONArray("languages").getJSONObject(0).getJSONArray("orders");
                String locale = EntityLoader.getSavedLocale(this);

                String defaultValue = null;
                for (int i = 0; i < languagesOrders.length(); i++) {
                    JSONObject man = languagesOrders.getJSONObject(i);
                    String id = man.get("id").toString();
                    if (i == 0) {
                        defaultValue = id;
                    }
                    if (locale.equals(id)) {
                        return true;
                    }
                }
                LOG.warn("locale is not exist in config");

                EntityLoader.saveLocale(this, defaultValue);
            }
        } catch (JSONException e) {
            LOG.error("Json parse error", e);
        }
        return false;
    }

    /**
     * Stores, as the selected entity, the country entry that pickLocalisedEntity chooses from
     * app4's country list for the device configuration locale: its code, city and locale. Returns
     * false when no entry is found or an exception occurs, including the one raised for an empty
     * country list.
     */
    public boolean saveOnlyEntity(LinkedHashMap<String, LocaleSettings> index) {

        boolean result = false;
        try {
            Locale defaultLocale = getResources().getConfiguration().locale;

            if (defaultLocale != null) {

                BranchInfo pickLocalisedEntity = pickLocalisedEntity(defaultLocale, app4.getCountries());

                if (pickLocalisedEntity != null) {

                    String code = pickLocalisedEntity.getCode();
                    String language = pickLocalisedEntity.getCity();
                    String localeValue = pickLocalisedEntity.getLocale();
                    EntityLoader.saveEntityPrefs(this, code, language, localeValue);

                    result = true;
                }
            }
        } catch (Exception e) {
            LOG.error("Save the only one entity error", e);
        }

        return result;
    }

    public void setFlipperSlideLeft(ViewFlipper f) {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        f.setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        f.setOutAnimation(out);
    }

    /**
     * Validates and applies a downloaded config: null input is an error, the force-update checks
     * run first, and the config is applied only when they do not stop startup and no warning
     * dialog has deferred it. Any exception deletes the cached config file for configKey and is
     * rethrown as JsonParserException, which handleCallback shows as dialog 8.
     */
    public void processConfig(StringBuffer json, final String configKey) throws JsonParserException {
        if (json == null) {
            throw new JsonParserException("get config error");
        }
        try {
            boolean isForceUpdate = handleForceUpdateConfig(json, configKey);

            if (!isForceUpdate && configAllowed) {
                applyRegionalConfig(json.toString());
            }
        } catch (Exception e) {
            LOG.info("delete config file");
            ConfigDownloadTask.deleteConfigFile(this, configKey);
            throw new JsonParserException(e);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; this screen is not finished here.
     */
    public void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Routes each task completion by the type code given when the task was created: 1 entity list,
     * 2 regional config, 3 background entity refresh, 7001 eligibility. super.handleCallback runs
     * first. A result code of 3 from any task becomes an exception with a fixed message so the
     * catch below broadcasts an SSL pinning failure instead of showing a dialog.
     * ConfigParseException and TaskException show dialog 4; JsonParserException and other
     * exceptions show dialog 8.
     */
    @Override
    public void handleCallback(CallbackTask task, int type) {
        super.handleCallback(task, type);
        try {
            if (task.getResultCode() == 3) {
                throw new Exception("SSL pining Exception");
            }
            switch (type) {
                case 1:
                    handleEntityResult((EntityTask) task);
                    break;
                case 2:
                    handleConfigResult((ConfigDownloadTask) task);
                    break;
                case 3:
                    onBackgroundActionDone((BackgroundActionTask) task);
                    break;
                // After eligibility, an NFC update is scheduled only for a device found eligible
                // whose form factor is the embedded secure element; the home screen opens in both
                // cases.
                case 7001:
                    LOG.info("@@ callback received from eligibility check");
                    // Only for embedded NFC
                    if (EligibilityTask.getEligibilityStatus() == EligibilityStatus.FINISH_DEVICE_ELIGIBLE
                            && SecureElementType.EMBEDDED_SE.name().equals(EligibilityTask.getFormFactor())) {
                        NfcUpdateService.scheduleNextUpdate(getApplicationContext());
                    }
                    openHomeScreen();
                    break;
                default:
                    break;
            }
        } catch (ConfigParseException e) {
            showDialog(4);
        } catch (JsonParserException e) {
            LOG.error("JsonParserException or network error", e);
            showDialog(8);
        } catch (TaskException e) {
            showDialog(4);
        } catch (Exception ex) {
            // Matching on the message text ties this branch to the exception thrown at the top of
            // the try block, so both strings must stay identical.
            if ("SSL pining Exception".equals(ex.getMessage())) {
                SslPinningBroadcaster.broadcastSslException(this);
            } else {
                showDialog(8);
                LOG.error("task error", ex);
            }
        }
    }

    /**
     * Runs after the entity-list refresh: deletes the cached config file keyed by the stored
     * entity id and reloads the entity list, which restarts the flow at handleEntityResult.
     */
    public void onBackgroundActionDone(BackgroundActionTask task) {
        ConfigDownloadTask.deleteConfigFile(this, EntityLoader.getEntityId(this));
        loadEntities();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the screen and starts the flow. The saved locale is applied before super.onCreate,
     * push and P2P extras are captured into fields that navigateHome and openHomeScreen read
     * later, and then either the entity list is loaded or, when app4 already holds a locale
     * config, the licence check runs at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyDeviceLocale(this);
        super.onCreate(savedInstanceState);
        applyOrientation();
        app4 = (HSBCMain) getApplication();
        if (!app4.isRightToLeft()) {
            setContentView(R.layout.splash_loading);
        } else {
            setContentView(R.layout.splash_loading);
        }
        loadingBackground = (ImageView) findViewById(R.id.loading_bg);
        ActivityTracker.loadBackground(loadingBackground, this);

        try {
            Intent pushIntent = getIntent();
            // entityId and pushCategory stay null when the intent lacks these extras.
            entityId = pushIntent.getStringExtra("entityId");
            pushCategory = pushIntent.getStringExtra("category");
        } catch (Exception e) {
            LOG.error("Push initial failed", e);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && (bundle.getString("firstLaunch") != null)) {
            firstLaunch = true;
        }
        isP2pPayment = getIntent().getBooleanExtra("p2p_payment", false);
        if (isP2pPayment) {
            p2pPaymentUri = getIntent().getParcelableExtra("p2p_payment_uri");
        }
        initHandler();
        BranchSearch localeConfigEntry = app4.getLocaleConfig();
        if (app4.getLocaleConfig() == null) {
            loadEntities();
        } else {
            proceedAfterEula(localeConfigEntry);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the splash background image once the activity is destroyed.
        DensityUtil.releaseImage(loadingBackground);
        LOG.info("loadingActivity destroy");
    }

    /**
     * The back key is consumed and shows dialog 7 instead of leaving the loading screen; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning false keeps the options menu from opening on this screen.
     */
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        return false;
    }

    /**
     * Reaches the activity only through a WeakReference and ignores a message once the activity
     * has been collected.
     */
    class LoadingHandler extends Handler {

        private WeakReference<LoadingActivity> activityWeakReference = null;

        public LoadingHandler(LoadingActivity activity) {
            this.activityWeakReference = new WeakReference<LoadingActivity>(activity);
        }

        /**
         * Only a message whose what equals TYPE_NONE (0) opens the home screen; other codes are
         * ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = activityWeakReference.get();
            if (msg.what == TYPE_NONE && activity != null) {
                activity.openHomeScreen();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Resumes the flow after a child screen. RESULT_OK from the licence screen goes to
     * navigateHome; any other result does nothing further here. From the terms screen, the
     * returned data URI picks the next step: "open_home" starts the eligibility check and the
     * country-selector value opens the country selector and finishes, each after a 500 ms Timer
     * delay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case REQUEST_EULA:
                    if (resultCode == RESULT_OK) {
                        LinkedHashMap<String, LocaleSettings> index = app4.getEntityMap();
                        navigateHome(index);
                    }
                    break;
                case REQUEST_ACCEPTANCE:
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            String message = data.getData().toString();
                            LOG.info(message);
                            if ("open_home".equals(message)) {
                                // java.util.Timer runs its task on its own background thread after
                                // the delay, not on the main thread.
                                new Timer().schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        LoadingActivity.this.startEligibilityCheck();
                                    }
                                }, 500);
                            } else if (OPEN_COUNTRY_SELECTOR.equals(message)) {
                                new Timer().schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(LoadingActivity.this, CountrySelectorActivity.class);
                                        startActivity(intent);
                                        playRightLeftTransition();
                                        finish();
                                    }
                                }, 500);
                            }
                        }
                    } else {
                        LOG.info("Result negative");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LOG.error("On activity result error", e);
        }
    }

}
