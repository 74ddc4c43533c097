/*
 * Gathers static helpers that the NFC payment screens call to decide whether the device, its
 * secure element and its SIM can be used for contactless payment, and to act on the answer. Most
 * checks read the platform (NFC adapter, telephony, build properties, package manager) and compare
 * it against regional JSON configuration obtained from NfcConfigManager, NfcEseConfigUtil and
 * NfcSimConfigUtil. isSeReady and isSeReadyForActivity combine getNfcStatus, the eligibility
 * result held by EligibilityTask and getSeRouteStatus into one readiness answer, optionally
 * showing dialogs. Payment-state checks such as isDeviceReadyToPay delegate to NfcSeWrapper and
 * read preferences keyed by the AID from getAid. One static flag, simJourneyFlag, is shared
 * process-wide to record that the user left a SIM journey screen.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.platform.core.android.ContextHolder;
import com.platform.core.android.logging.LoggerCreator;
import com.platform.core.android.logging.Logs;
import com.google.gson.GsonBuilder;
import com.lannelor.mobilewalletapp.impl.log.AndroidLoggerFactory;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.brivarex.nfc.ese.json.NfcEseCardType;
import com.brivarex.nfc.json.NfcJsonConfig;
import com.brivarex.nfc.se.NfcOemAdapter;
import com.brivarex.nfc.se.SecureElementManager;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.sim.json.KeyReplacementRange;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcDialogs;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.hce.service.NfcHostApduService;
import com.melviza.hsbcpersonalbanking.nfc.sim.config.NfcSimConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimGetACardActivityGroup;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimMainMenuActivity;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimTransactionListActivity;
import com.melviza.hsbcpersonalbanking.nfc.sim.home.NfcSimController;
import com.melviza.hsbcpersonalbanking.nfc.sim.home.NfcSimHomeView;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

import org.slf4j.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class NfcDeviceUtils {

    protected static final Logger log = new ClassLogger(NfcDeviceUtils.class);
    /**
     * Process-wide state written by markBackToBeforeSimJourney and setSimJourneyFlag and read
     * through getSimJourneyFlag; it starts false and nothing in this class sets it back to false,
     * so clearing it depends on callers of setSimJourneyFlag.
     */
    private static boolean simJourneyFlag = false;

    /**
     * Performs a back step for whichever of the three SIM journey activity types the context is,
     * calling a different method on each; for any other context it does nothing and returns false,
     * so a false result tells the caller no action was taken.
     */
    public static boolean backStepSimJourney(Context context) {
        boolean isNfcSimJourney = true;
        log.debug("checkIfNfcSimJourney - {}", context);
        if (context instanceof NfcSimGetACardActivityGroup) {
            NfcSimGetACardActivityGroup objAct = (NfcSimGetACardActivityGroup) context;
            objAct.triggerLogout2();
        } else if (context instanceof NfcSimMainMenuActivity) {
            NfcSimMainMenuActivity objAct = (NfcSimMainMenuActivity) context;
            objAct.showUiccNotSupportedDialog();
        } else if (context instanceof NfcSimTransactionListActivity) {
            NfcSimTransactionListActivity objAct = (NfcSimTransactionListActivity) context;
            objAct.updateOtherCardColor();
        } else {
            isNfcSimJourney = false;
        }
        return isNfcSimJourney;
    }

    /**
     * Only sets the flag to true, and only for the three SIM journey activity types; any other
     * context leaves the flag as it was.
     */
    public static void markBackToBeforeSimJourney(Context context) {
        log.debug("checkIfNfcsimJourneyAndBackToBefore - {}", context);
        if (context instanceof NfcSimMainMenuActivity || context instanceof NfcSimGetACardActivityGroup
                || context instanceof NfcSimTransactionListActivity) {
            setSimJourneyFlag(true);
        }
    }

    /**
     * Same type dispatch as backStepSimJourney but calling a different method on each activity;
     * returns true only when the context was one of the three SIM journey activities.
     */
    public static boolean backHomeSimJourney(Context context) {
        boolean isNfcSimJourney = true;
        log.debug("checkIfNfcSimJourneyAndBackToHome - {}", context);
        if (context instanceof NfcSimGetACardActivityGroup) {
            NfcSimGetACardActivityGroup objAct = (NfcSimGetACardActivityGroup) context;
            objAct.backToHome();
        } else if (context instanceof NfcSimMainMenuActivity) {
            NfcSimMainMenuActivity objAct = (NfcSimMainMenuActivity) context;
            objAct.showNetworkUnavailableDialog();
        } else if (context instanceof NfcSimTransactionListActivity) {
            NfcSimTransactionListActivity objAct = (NfcSimTransactionListActivity) context;
            objAct.goBackToHome();
        } else {
            isNfcSimJourney = false;
        }
        return isNfcSimJourney;
    }


    /**
     * Starts from true, so devices below API 19 or without the host card emulation feature report
     * as the default payment app without any platform query.
     */
    public static boolean isDefaultPaymentApp(Context context) {
        boolean isDefaulPaymentApp = true;
        log.debug("@@ checkDefaultAppForPayment");
        if (Build.VERSION.SDK_INT >= 19) {
            log.debug("current running Android SDK: {}", Build.VERSION.SDK_INT);
            PackageManager pkgMgr = context.getPackageManager();
            boolean nfcFeature = pkgMgr.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
            log.debug("has HCE feature? {}", nfcFeature);
            if (nfcFeature) {
                ComponentName cn = new ComponentName(context, NfcHostApduService.class.getName());
                log.debug("Component Name: {}", cn.toString());
                // The AID is looked up by resource name at run time; if no string resource named
                // ppse_aid exists, getIdentifier returns 0 and getString throws
                // Resources.NotFoundException.
                int resId = context.getResources().getIdentifier("ppse_aid", "string", context.getPackageName());
                String PPSE_AID = context.getResources().getString(resId);
                log.debug("PPSE AID: {}", PPSE_AID);
                // Asks the platform whether NfcHostApduService is the registered default service
                // for that AID.
                isDefaulPaymentApp = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(context))
                        .isDefaultServiceForAid(cn, PPSE_AID);
                log.debug("is default for payment: {}", isDefaulPaymentApp);
            }
        }
        return isDefaulPaymentApp;
    }

    /**
     * Opens the system prompt asking the user to make NfcHostApduService the default payment
     * service; the user's choice is not returned here, and isDefaultPaymentApp reads the resulting
     * state afterwards.
     */
    public static void requestDefaultPaymentApp(Context context) {
        log.debug("@@ setDefaultAppForPayment");
        ComponentName cn = new ComponentName(context, NfcHostApduService.class.getName());
        log.debug("Component Name: {}", cn.toString());
        Intent intentConf = new Intent();
        intentConf.setAction(CardEmulation.ACTION_CHANGE_DEFAULT);
        intentConf.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, cn);
        intentConf.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity, such
        // as the application context.
        intentConf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentConf);
    }

    /**
     * Maps a ConnectivityManager type constant to a display name; any type not listed in the
     * switch yields an empty string rather than null.
     */
    protected static String networkTypeName(int type) {
        String name = "";
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                name = "WiFi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                name = "Mobile";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                name = "Mobile DUN";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                name = "Mobile HIPRI";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                name = "Mobile MMS";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                name = "Mobile SUPL";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                name = "WIMAX";
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                name = "Bluetooth";
                break;
            case ConnectivityManager.TYPE_DUMMY:
                name = "Dummy";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                name = "Ethernet";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * The signum argument 1 makes BigInteger treat the bytes as an unsigned magnitude, and the
     * field width of twice the byte count restores leading zeros that BigInteger drops; for the
     * bytes 0x0A, 0xFF the format becomes %04X and the result is 0AFF.
     */
    public static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }

    /**
     * duration is passed to Vibrator.vibrate as milliseconds.
     */
    public static void vibrate2(Context context, int duration) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(duration);
    }

    /**
     * Sets up the wallet library singletons and attaches the SIM home view to act. The order
     * matters inside the method: ConfigStore.getInstance and ViewControllerFactory.getInstance are
     * only called after the matching setInstance call has installed an instance.
     */
    public static void initializeModules(Context context, Activity act) {
        log.debug("--> Test MastercardApplication initializeModules");

        String versionName = "";
        // versionName stays empty if the package lookup fails, so the log tag becomes empty
        // instead of the setup aborting.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            log.error(ex.getMessage(), ex);
        }

        LogFactory.setInstance(new AndroidLoggerFactory());
        LogFactory.setTag(versionName);

        ContextHolder.setContext(context);
        Logs.setEnabled(true);
        Logs.setFactory(new LoggerCreator());
        // Every ConfigStore.getInstance call below reads from this properties-backed instance.
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        log.debug("Startup SIM_SE - isDummyMode? {}", NfcConfigManager.isDummy());
        // The same dummy-mode flag that is logged above is also written into a ConfigStore switch.
        ConfigStore.getInstance().setWebtrendsEnabled(NfcConfigManager.isDummy());
        // setCardAid receives the SIM base URL returned by NfcSimConfigUtil, not a value from the
        // ppse_aid resource.
        ConfigStore.getInstance().setCardAid(NfcSimConfigUtil.getSimP2gBaseUrl(context));
        ViewControllerFactory.setInstance(new NfcSimController());
        // The cast to NfcSimHomeView relies on the factory installed on the previous line being
        // the NfcSimController; attach is then called with false.
        NfcSimHomeView view = (NfcSimHomeView) ViewControllerFactory.getInstance().createController();
        view.attach(act, false);

        log.debug("--> Test MastercardApplication initializeModules end");
    }

    public static void setSimJourneyFlag(boolean flag) {
        simJourneyFlag = flag;
    }

    public static boolean getSimJourneyFlag() {
        return simJourneyFlag;
    }

    /**
     * Returns false at once while any NfcDialogs dialog is showing, so no second dialog is opened.
     * Otherwise NFC must be on: a disabled adapter shows the yes/no dialog and returns false, and
     * a missing adapter returns false silently. The device must then be FINISH_DEVICE_ELIGIBLE,
     * and its form factor decides which route status counts as ready.
     */
    public static boolean isSeReadyForActivity(Activity act) {
        boolean isReady = false;
        if (!NfcDialogs.isDialogShowing()) {
            // getNfcStatus is called again for each comparison, so each test re-reads the adapter;
            // since it returns only 1, 2 or 3, the inner branches cover every non-enabled case.
            if (getNfcStatus(act.getApplicationContext()) != 1) {
                if (getNfcStatus(act.getApplicationContext()) == 2) {
                    NfcDialogs.showYesNoDialog(act);
                    return isReady;
                } else if (getNfcStatus(act.getApplicationContext()) == 3) {
                    return isReady;
                }
            }
            try {
                // getEligibilityStatus can throw IllegalStateException, which the catch below
                // turns into not ready; any other status, or a form factor other than the two
                // handled, leaves isReady false.
                if (EligibilityTask.getEligibilityStatus() == EligibilityStatus.FINISH_DEVICE_ELIGIBLE) {
                    if (SecureElementType.SIM_SE.name().equals(EligibilityTask.getFormFactor())) {
                        // For SIM_SE, route status 1 is ready, 0 shows the retry dialog and
                        // returns false, and 2 (route unreadable) returns true. Each
                        // getSeRouteStatus call re-queries the route and can call switchToCardMode
                        // again.
                        if (getSeRouteStatus(act.getApplicationContext()) != 1) {
                            if (getSeRouteStatus(act.getApplicationContext()) == 0) {
                                NfcDialogs.showRetryDialog(act);
                                return isReady;
                            } else if (getSeRouteStatus(act.getApplicationContext()) == 2) {
                                return true;
                            }
                        }
                        isReady = true;
                    } else if (SecureElementType.EMBEDDED_SE.name().equals(EligibilityTask.getFormFactor())) {
                        // For EMBEDDED_SE the sense flips: route status 0 is ready, 1 shows the
                        // retry dialog and returns false, and 2 returns false without a dialog.
                        if (getSeRouteStatus(act.getApplicationContext()) != 0) {
                            if (getSeRouteStatus(act.getApplicationContext()) == 1) {
                                NfcDialogs.showRetryDialog(act);
                                return isReady;
                            } else if (getSeRouteStatus(act.getApplicationContext()) == 2) {
                                return isReady;
                            }
                        }
                        isReady = true;
                    }
                }
            } catch (IllegalStateException ise) {
                // eligibility state unavailable, not ready
            }
        }
        return isReady;
    }

    /**
     * With showDilog true this is exactly isSeReadyForActivity, including its dialogs and its
     * early false while a dialog is showing; with false it applies the same status tables but
     * shows no dialog and does not check NfcDialogs.
     */
    public static boolean isSeReady(Activity act, boolean showDilog) {
        boolean isReady = false;
        if (showDilog == true) {
            isReady = isSeReadyForActivity(act);
        } else {
            // Because getNfcStatus only returns 1, 2 or 3, this condition is true exactly when NFC
            // is not enabled.
            if (getNfcStatus(act.getApplicationContext()) != 1
                    && (getNfcStatus(act.getApplicationContext()) == 2 || getNfcStatus(act.getApplicationContext()) == 3)) {
                return isReady;
            }
            try {
                if (EligibilityTask.getEligibilityStatus() == EligibilityStatus.FINISH_DEVICE_ELIGIBLE) {
                    if (SecureElementType.SIM_SE.name().equals(EligibilityTask.getFormFactor())) {
                        // Same SIM_SE table as the dialog path: 1 ready, 0 not ready, 2 treated as
                        // ready.
                        if (getSeRouteStatus(act.getApplicationContext()) != 1) {
                            if (getSeRouteStatus(act.getApplicationContext()) == 0) {
                                return isReady;
                            } else if (getSeRouteStatus(act.getApplicationContext()) == 2) {
                                return true;
                            }
                        }
                        isReady = true;
                    } else if (SecureElementType.EMBEDDED_SE.name().equals(EligibilityTask.getFormFactor())) {
                        // Same EMBEDDED_SE table as the dialog path: 0 ready, 1 or 2 not ready.
                        if (getSeRouteStatus(act.getApplicationContext()) != 0) {
                            if (getSeRouteStatus(act.getApplicationContext()) == 1) {
                                return isReady;
                            } else if (getSeRouteStatus(act.getApplicationContext()) == 2) {
                                return isReady;
                            }
                        }
                        isReady = true;
                    }
                }
            } catch (IllegalStateException ise) {
                // eligibility state unavailable, not ready
            }
        }
        return isReady;
    }


    /**
     * Anything below API 17 is unsupported. From API 17 up, the device is supported unless its SDK
     * number, as a decimal string, equals an entry of the config's unsupported list; for SDK 23
     * and a list of "22", "23" the loop stops at the second entry with false. A missing config or
     * a missing list leaves the device supported.
     */
    public static boolean isAndroidSdkSupported(Context context) {
        boolean isSupported = true;
        final int sdk = android.os.Build.VERSION.SDK_INT;
        log.debug("device SDK version: " + sdk);
        if (!(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            NfcJsonConfig nfcModuleConfig = NfcConfigManager.getNfcJsonConfig(context);
            if (nfcModuleConfig != null) {
                List<String> unsupportedPlatforms = nfcModuleConfig.getUnsupportedAndroidSdkPlatform();
                if (unsupportedPlatforms != null) {
                    for (int i = 0; i < unsupportedPlatforms.size(); i++) {
                        try {
                            // String.valueOf(sdk).equals accepts null entries, which simply do not
                            // match.
                            if (String.valueOf(sdk).equals(unsupportedPlatforms.get(i))) {
                                isSupported = false;
                                log.debug("version is black-listed in config json");
                                break;
                            }
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                    if (isSupported != false) {
                        log.debug("no matching black-listed version match");
                    }
                } else {
                    log.debug("unsupported list is not defined in nfc module config");
                }
            } else {
                log.debug("nfc module config cannot be retrieved");
            }
        } else {
            log.debug("SDK version is lower than 17");
            isSupported = false;
        }
        return isSupported;
    }

    /**
     * The match is exact against the enum name, such as SIM_SE. A missing config gives false, and
     * any exception, such as a null form-factor list, is also turned into false.
     */
    public static boolean isSeFormFactorSupported(Context context, SecureElementType type) {
        boolean isSupported = false;
        log.debug("start checking current region support {}", type.name());
        try {
            // getNfcJsonConfig is called twice; the list is read from the second call's result.
            if (NfcConfigManager.getNfcJsonConfig(context) != null) {
                List<String> supportedForstFactors = NfcConfigManager.getNfcJsonConfig(context).getSupportedFormFactor();
                isSupported = supportedForstFactors.contains(type.name());
            }
        } catch (Exception e) {
            isSupported = false;
        }
        log.debug("isSupported? " + isSupported);
        return isSupported;
    }

    /**
     * Matches when the first seven characters of the SIM serial equal any configured prefix,
     * ignoring case; for serial 1234567890 the compared text is 1234567. A null mno returns false
     * without reading the SIM.
     */
    public static boolean isSimMnoSupported(Context context, NfcSimSupportedMno mno) {
        boolean isSupported = false;
        if (mno != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This call sits outside the try, so an exception thrown by getSimSerialNumber reaches
            // the caller; a null serial or one shorter than seven characters fails later inside
            // the try and yields false.
            String currentIccidPrefix = tm.getSimSerialNumber();
            try {
                List<String> configIccidPrefixList = mno.getIssuerIdentificationNumber();
                if (configIccidPrefixList != null) {
                    log.debug("ConfigIccidPrefix:" + configIccidPrefixList.toString() + " is defined for Network Operator: " + mno.getMnoName());
                    for (int i = 0; i < configIccidPrefixList.size(); i++) {
                        String configIccidPrefix = configIccidPrefixList.get(i);
                        log.debug("CurrentIccidPrefix is " + (currentIccidPrefix.substring(0, 7)) + " ConfigIccidPrefix is " + configIccidPrefix);
                        if (configIccidPrefix.equalsIgnoreCase(currentIccidPrefix.substring(0, 7))) {
                            isSupported = true;
                            break;
                        }
                    }
                } else {
                    log.debug("No ICCID prefix defined in config for Network Operator: {}", mno.getMnoName());
                }
            } catch (Exception e) {
                isSupported = false;
                log.error(e.getMessage(), e);
            }
        } else {
            log.debug("current SIM card config not found from config json");
        }
        return isSupported;
    }

    /**
     * Only the seReaderName entry of map is used; any Throwable from the secure element API is
     * logged and yields false.
     */
    public static boolean isSecureElementAccessible(final Context context, HashMap<String, String> map, final SecureElementType seType) {

        log.debug("isSecureElementAccessible");

        boolean isEseProfileAccessible = false;
        // Throws on the main thread before any secure element call is made, so callers must invoke
        // this from a background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
        }

        String seReaderName = map.get("seReaderName");
        try {
            isEseProfileAccessible = SecureElementManager.getOpenMobileApi(context, seType).hasReader(seReaderName);
        } catch (Throwable e) {
            log.error(e.getMessage(), e.getStackTrace());
        }
        return isEseProfileAccessible;
    }

    /**
     * Returns true for any tag other than nfc_android or nfc_debug, compared ignoring case. For
     * those two tags the icon is hidden only when the config's suppress flag parses to true and
     * eligibility is not FINISH_DEVICE_ELIGIBLE.
     */
    public static boolean isNfcIconEnabled(String tag, Context context) {

        boolean isNfcEnabled = true;
        if ("nfc_android".equalsIgnoreCase(tag) || "nfc_debug".equalsIgnoreCase(tag)) {
            log.debug("verifying NFC module...");

            NfcJsonConfig nfcJsonConfig = com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager.getNfcJsonConfig(context);
            // Boolean.parseBoolean gives true only for the text true in any case, so a null or any
            // other value leaves suppression off.
            boolean suppress = nfcJsonConfig != null && Boolean.parseBoolean(nfcJsonConfig.getSuppressNotEligibleDevice());
            if (suppress) {
                try {
                    if (EligibilityTask.getEligibilityStatus() != EligibilityStatus.FINISH_DEVICE_ELIGIBLE) {
                        isNfcEnabled = false;
                        log.debug("device NOT eligible, nfc icon not display");
                    }
                } catch (IllegalStateException ise) {
                    ((HSBCMain) ((HSBCActivity) context).getApplication()).cleanActivities();

                    // When eligibility state is unavailable, the app's activities are cleared and
                    // LoadingActivity is started; context must be the app's activity subclass
                    // here, since it is cast for getApplication, overridePendingTransition and
                    // finish.
                    Intent intent = new Intent(context, LoadingActivity.class);
                    context.startActivity(intent);
                    ((HSBCActivity) context).overridePendingTransition(R.anim.page_in_rightleft,
                            R.anim.page_out_rightleft);
                    ((HSBCActivity) context).finish();

                    ((HSBCMain) ((HSBCActivity) context).getApplication()).setActive(false);
                    // The icon is also reported hidden on this restart path, after the application
                    // has been marked inactive.
                    isNfcEnabled = false;
                }
            }
            log.debug("NFC module enable? " + isNfcEnabled);
        }
        return isNfcEnabled;
    }

    /**
     * Dashes are removed first, so "0A-FF" becomes "0AFF" and decodes to the bytes 0x0A and 0xFF.
     * Each pair is the high nibble shifted left four plus the low nibble; an odd length makes
     * charAt(i + 1) throw StringIndexOutOfBoundsException on the last character.
     */
    public static byte[] hexToBytes(String hexString) {
        hexString = hexString.replaceAll("-", "");
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Multiplies by the display density and truncates toward zero: 10 dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        log.debug("converted screen density: {}", px);
        return px;
    }

    /**
     * Returns whatever the secure setting holds, which may be null, and writes it to the debug
     * log.
     */
    public static String getAndroidId(Context context) {
        String android_id = Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);
        log.debug("android_id: " + android_id);
        return android_id;
    }

    /**
     * Reports rooted if the build tags contain test-keys or if a Superuser.apk file exists under
     * /system/app; an exception from the file check is logged and the result falls through to
     * false.
     */
    public static boolean isDeviceRooted() {
        log.debug("check test-tey");
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            log.debug("device rooted");
            return true;
        } else {
            log.debug("check superuser apk");
            try {
                File file = new File("/system/app/Superuser.apk");
                if (file.exists()) {
                    log.debug("device rooted");
                    return true;
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        log.debug("device not rooted");
        return false;
    }

    /**
     * Joins manufacturer and model with one space; findSupportedDeviceConfig compares this same
     * format against its config entries.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String phoneModel = manufacturer + " " + model;
        log.debug("phone model: " + phoneModel);
        return phoneModel;
    }

    /**
     * Any Throwable from startActivity, such as no screen handling this settings action, is logged
     * and swallowed, so callers get no signal that nothing opened.
     */
    public static void openSystemUpdateSettings(Context context) {

        log.debug("Launch system update in device settings");

        try {
            Intent intent = new Intent("android.settings.SOFTWARE_UPDATE_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            log.error(e.getMessage(), e.getStackTrace());
        }
    }

    public static String getKernelVersion() {
        // System.getProperty returns null if os.version is not set.
        String kernelVersion = System.getProperty("os.version");
        log.debug("kernel version: " + kernelVersion);
        return kernelVersion;
    }

    public static String getAppName(Context context) {
        String appName = context.getString(R.string.app_name);
        log.debug("appName: " + appName);
        return appName;
    }

    public static String getFirmwareVersion() {
        // Build.DISPLAY is the same value that isFirmwareUpgradeNeeded and getDeviceSupportLevel
        // inspect.
        String firmwareVersion = Build.DISPLAY;
        log.debug("firmware version: " + firmwareVersion);
        return firmwareVersion;
    }

    /**
     * Falls back to the app name only if getHeaderTitle throws; a null header title is returned
     * unchanged.
     */
    public static String getMessageHeader(Context context) {
        String messageHeader = "";
        try {
            messageHeader = com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager.getHeaderTitle(context);
            log.debug("messageHeader: " + messageHeader);

        } catch (Exception e) {
            messageHeader = getAppName(context);
        }
        return messageHeader;
    }

    // 1: NFC enabled, 2: NFC disabled, 3: no NFC adapter found
    public static int getNfcStatus(Context context) {
        // Starts at 3 so that a Throwable during the adapter lookup reports no adapter rather than
        // a disabled one.
        int status = 3;

        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            if (nfcAdapter != null) {
                if (nfcAdapter.isEnabled()) {
                    log.debug("NFC is enabled");
                    status = 1;

                } else {
                    log.debug("NFC is disabled");
                    status = 2;
                }
            } else {
                log.debug("NFC is NOT found");
                status = 3;
            }

        } catch (Throwable e) {
            log.error(e.getMessage(), e.getStackTrace());
        }
        return status;
    }

    /**
     * Only two hard-coded model strings are examined; every other model, and any device without an
     * entry in the supported list, needs no upgrade. For those models the firmware and the
     * config's minFirmwareVer are each reduced to their last three characters, whose character
     * codes are joined in decimal and compared as integers.
     */
    public static boolean isFirmwareUpgradeNeeded() {
        String deviceModel = Build.MODEL;
        log.debug("current device model {}", deviceModel);

        String firmwareVersion = Build.DISPLAY;
        log.debug("firmware version {}", firmwareVersion);

        HashMap<String, String> deviceMap = NfcDeviceUtils.findSupportedDeviceConfig();
        String minVersion = null;
        boolean isFirmwareUpgradeNeeded = false;

        if (deviceMap == null) {
            isFirmwareUpgradeNeeded = false;
        } else {
            minVersion = deviceMap.get("minFirmwareVer");
            log.debug("min firmware version supported of current device {}", minVersion);

            if (deviceModel.equalsIgnoreCase("GT-I9500") || deviceModel.equalsIgnoreCase("GT-I9505")) {
                firmwareVersion = firmwareVersion.toUpperCase();

                // The firmware text is cut to begin at the marker substring searched for, if
                // present, and then to end before the first space after index 0.
                if ((firmwareVersion.indexOf("I950")) >= 0) {
                    firmwareVersion = firmwareVersion.substring(firmwareVersion.indexOf("I950"), firmwareVersion.length());
                }
                if (firmwareVersion.indexOf(" ") > 0) {
                    firmwareVersion = firmwareVersion.substring(0, firmwareVersion.indexOf(" "));
                }

                // Fewer than three characters leave nothing to compare, so such firmware is
                // reported as needing an upgrade.
                if (firmwareVersion.length() < 3) {
                    isFirmwareUpgradeNeeded = true;
                } else {
                    char releaseYear = firmwareVersion.substring(firmwareVersion.length() - 3, firmwareVersion.length() - 2).charAt(0);
                    log.debug("releaseYear {}", releaseYear);
                    char releaseMonth = firmwareVersion.substring(firmwareVersion.length() - 2, firmwareVersion.length() - 1).charAt(0);
                    log.debug("releaseMonth {}", releaseMonth);
                    char releaseCount = firmwareVersion.substring(firmwareVersion.length() - 1, firmwareVersion.length()).charAt(0);
                    log.debug("releaseCountInCurrentMonth {}", releaseCount);

                    // A minVersion shorter than three characters throws
                    // StringIndexOutOfBoundsException here, and a null one NullPointerException,
                    // out of this method.
                    char minReleaseYear = minVersion.substring(minVersion.length() - 3, minVersion.length() - 2).charAt(0);
                    log.debug("minReleaseYear {}", minReleaseYear);
                    char minReleaseMonth = minVersion.substring(minVersion.length() - 2, minVersion.length() - 1).charAt(0);
                    log.debug("minReleaseMonth {}", minReleaseMonth);
                    char minReleaseCount = minVersion.substring(minVersion.length() - 1, minVersion.length()).charAt(0);
                    log.debug("minReleaseCount {}", minReleaseCount);

                    // Each character becomes its decimal code and the codes are joined as text:
                    // last three characters NC1 give 78, 67, 49 and so 786749; a minimum ending in
                    // MA2 gives 776550, so 786749 is not below it and no upgrade is needed.
                    int firmwareVersionInAscii = Integer.parseInt(new String("" + (int) releaseYear + (int) releaseMonth + (int) releaseCount));
                    log.debug("firmwareVersionInAscii {}", firmwareVersionInAscii);
                    int minFirmwareVersionInAscii = Integer.parseInt(new String("" + (int) minReleaseYear + (int) minReleaseMonth + (int) minReleaseCount));
                    log.debug("minFirmwareVersionInAscii {}", minFirmwareVersionInAscii);
                    if (firmwareVersionInAscii < minFirmwareVersionInAscii) {
                        isFirmwareUpgradeNeeded = true;
                    } else {
                        isFirmwareUpgradeNeeded = false;
                    }
                }

            } else {
                isFirmwareUpgradeNeeded = false;
            }
        }
        log.debug("need upgrade? {}", isFirmwareUpgradeNeeded);

        return isFirmwareUpgradeNeeded;
    }

    // 1: SIM route active, 0: any other route, 2: route could not be read
    public static int getSeRouteStatus(Context context) {

        // Raw route values 1 and 2 map to 1; raw value 4 calls switchToCardMode and maps to 0;
        // every other raw value also maps to 0. Any Throwable, including one from
        // switchToCardMode, gives 2, so calling this method can change the card mode as a side
        // effect.
        int status = 0;

        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            NfcOemAdapter nfcOemAdapter = new NfcOemAdapter(nfcAdapter);
            int seRouteStatus = nfcOemAdapter.getRouteInfo();
            log.debug("Current SE route: " + seRouteStatus);

            if (seRouteStatus == 1 || seRouteStatus == 2) {
                status = 1;
            } else if (seRouteStatus == 4) {
                log.debug("turn on eSE...");
                nfcOemAdapter.switchToCardMode();
                status = 0;
            }

        } catch (Throwable e) {
            log.error(e.getMessage(), e.getStackTrace());
            status = 2;
        }

        return status;
    }

    /**
     * Returns the first config entry whose manufacturer and hardwareModel, joined by a space,
     * equal getDeviceModel ignoring case; a missing key contributes the text null to the
     * comparison. Returns null when nothing matches, when the list is null, or when any exception
     * occurs.
     */
    public static HashMap<String, String> findSupportedDeviceConfig() {

        try {
            List<HashMap<String, String>> supportedList = NfcEseConfigUtil.getSupportedDevices();
            if (supportedList != null) {
                String currentDeviceModel = getDeviceModel();
                for (int i = 0; i < supportedList.size(); i++) {
                    HashMap<String, String> supportedDevice = supportedList.get(i);
                    String manufacturerStr = supportedDevice.get("manufacturer");
                    String deviceModelStr = supportedDevice.get("hardwareModel");
                    String supportedDeviceModel = manufacturerStr + " " + deviceModelStr;

                    log.debug("supported device model: {}", supportedDeviceModel);
                    if (currentDeviceModel.equalsIgnoreCase(supportedDeviceModel)) {
                        log.debug(currentDeviceModel + " is supported");
                        return supportedDevice;
                    }

                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Serialises the config's supported-device list with Gson; a null list serialises as the text
     * null.
     */
    public static String getSupportedDeviceListJson() {

        List<HashMap<String, String>> supportedList = NfcEseConfigUtil.getSupportedDevices();
        String jsonStr = new GsonBuilder().create().toJson(supportedList);
        log.debug(jsonStr);
        return jsonStr;
    }


    /**
     * Returns null when the connectivity service is missing or no network is both available and
     * connected; otherwise networkTypeName supplies the name, which is empty for unlisted types.
     * The subtype is only logged.
     */
    public static String getActiveNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            int netType;
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                netType = networkInfo.getType();
            } else {
                return null;
            }


            int type = netType;
            log.debug("connetion is available, net type: " + type);
            int netSubType = networkInfo.getSubtype();
            log.debug("net sub type: " + netSubType);

            return networkTypeName(type);
        } else {
            return null;
        }
    }

    /**
     * Same Gson serialisation, applied to the card-type list from
     * NfcEseConfigUtil.loadSupportedFormFactors.
     */
    public static String getSupportCardTypesJson() {

        List<NfcEseCardType> supportCardTypeList =
                NfcEseConfigUtil.loadSupportedFormFactors();
        String jsonStr = new GsonBuilder().create().toJson(supportCardTypeList);
        log.debug("Support Card Types List JsonStr: {}", jsonStr);
        return jsonStr;
    }

    /**
     * Installed means getApplicationInfo finds the agent package; NameNotFoundException is logged
     * and yields false.
     */
    public static boolean isSkmsAgentInstalled(Context context) {
        boolean isSkmsInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo("com.quavotix.android.agent", PackageManager.GET_META_DATA);
            isSkmsInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e.getMessage(), e);
            isSkmsInstalled = false;
        }
        return isSkmsInstalled;
    }

    /**
     * Opens the agent's page through the store URI scheme shown; unlike openSystemUpdateSettings
     * there is no catch, so an ActivityNotFoundException on a device without a handler reaches the
     * caller.
     */
    public static void openSkmsOnSamsungStore(Context context) {
        log.debug("Launch SKMS Agent Service On Samsung App Store");
        Uri uri = Uri.parse("samsungapps://ProductDetail/com.quavotix.android.agent");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * In dummy mode the class check is skipped and the API counts as available; otherwise
     * availability means the Open Mobile API SEService class can be loaded by name.
     */
    public static boolean isSeApiAvailable() {
        boolean isSeApiAvailable = true;
        try {
            if (!NfcConfigManager.isDummy()) {
                Class.forName("org.simalliance.openmobileapi.SEService");
            }
        } catch (ClassNotFoundException e) {
            log.error(e.getMessage(), e);
            isSeApiAvailable = false;
        }
        return isSeApiAvailable;
    }


    /**
     * Same as the store method above but through a market URI, with the same uncaught failure when
     * no handler exists.
     */
    public static void openSkmsOnGooglePlay(Context context) {
        log.debug("Launch SKMS Agent Service On Google Play");
        Uri uri = Uri.parse("market://details?id=com.quavotix.android.agent");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Accessible here only means constructing NfcOemAdapter did not throw; the adapter is not used
     * further, and a null default adapter is passed to it as is.
     */
    public static boolean isEseAccessible(Context context) {
        boolean isAccessible = false;
        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            NfcOemAdapter nfcOemAdapter = new NfcOemAdapter(nfcAdapter);
            isAccessible = true;
        } catch (Throwable e) {
            log.error(e.getMessage(), e.getStackTrace());
            isAccessible = false;
        }
        return isAccessible;
    }


    /**
     * Ready to pay requires, in order: personalised, card not blocked, passcode not default, and
     * both euid and cipheredActivationCode stored under the AID key. Each failing step gives
     * false; getAid throws when no AID is configured, and exceptions from NfcSeWrapper are not
     * caught here.
     */
    public static boolean isDeviceReadyToPay(Context context) {
        log.debug("start checking device ready to pay...");
        boolean isDeviceReady = false;
        if (!NfcSeWrapper.isPersonalized(context)) {
            isDeviceReady = false;
        } else {
            if (isDeviceCardBlocked(context)) {
                isDeviceReady = false;
            } else {
                if (NfcSeWrapper.isPasscodeDefault(context)) {
                    isDeviceReady = false;
                } else {
                    // Preferences are grouped by AID, so both values must have been written under
                    // the same AID that the regional config returns now.
                    String key = getAid(context);
                    String euid = PreferenceStore.readPreference(context,
                            (key), "euid");
                    String cipheredActivationCode = PreferenceStore.readPreference(
                            context, (key), "cipheredActivationCode");
                    if (euid == null || cipheredActivationCode == null) {
                        isDeviceReady = false;
                    } else {
                        isDeviceReady = true;
                    }
                }
            }
        }
        return isDeviceReady;
    }

    /**
     * Delegates directly; exceptions from NfcSeWrapper propagate to the caller.
     */
    public static boolean isIssuerUpdateNeeded(Context context) {
        log.debug("start checking device need issuer update...");
        return NfcSeWrapper.isIssuerUpdateRequired(context);
    }


    /**
     * Unlike isDeviceReadyToPay, this ignores the passcode and the stored activation values:
     * personalised and not blocked suffice. The catch rethrows unchanged, so behaviour equals
     * having no try.
     */
    public static boolean isDeviceReadyToActivate(Context context) {
        log.debug("start checking device ready to activate");
        boolean isDevActReady = false;
        try {
            boolean isApplicationPersonalized = NfcSeWrapper.isPersonalized(context);
            log.debug("isPersoed? " + isApplicationPersonalized);
            if (!isApplicationPersonalized) {
                isDevActReady = false;
            } else {
                if (isDeviceCardBlocked(context)) {
                    isDevActReady = false;
                } else {
                    isDevActReady = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return isDevActReady;
    }

    /**
     * Returns isDeviceReadyToActivate unchanged.
     */
    public static boolean isDeviceActivationReady(Context context) {
        return isDeviceReadyToActivate(context);
    }


    /**
     * An exception whose cause is a SecurityException is reported as not blocked; any other
     * exception, including a SecurityException thrown directly, is rethrown.
     */
    public static boolean isDeviceCardBlocked(Context context) {
        log.debug("start checking device card blocked");
        try {
            boolean isApplicationBlocked = NfcSeWrapper.isCardBlocked(context);
            log.debug("isApplicationBlocked? " + isApplicationBlocked);
            return isApplicationBlocked;
        } catch (Exception e) {
            if (e.getCause() instanceof SecurityException) {
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same exception rule as isDeviceCardBlocked, applied to the passcode state.
     */
    public static boolean isPasscodeBlocked(Context context) {
        log.debug("start checking device passcode blocked");
        try {
            boolean isPasscodeBlocked = NfcSeWrapper.isPasscodeBlocked(context);
            log.debug("isPasscodeBlocked? " + isPasscodeBlocked);
            return isPasscodeBlocked;
        } catch (Exception e) {
            if (e.getCause() instanceof SecurityException) {
                return false;
            } else {
                throw e;
            }
        }
    }

    public static boolean isCtcnpResetThresholdReached(Context context) {
        log.debug("start checking CTCNP Reset Threshold");
        return NfcSeWrapper.isPaymentThresholdReached(context);
    }


    /**
     * Any exception while reading the regional setting counts as unsupported.
     */
    public static boolean isAutomaticPaymentModeSupported(Context context) {
        log.debug("start checking regional support for automatic payment mode");
        boolean isSupported = false;
        try {
            isSupported = NfcEseConfigUtil.isAutoPayEnabled();
        } catch (Exception e) {
            isSupported = false;
        }
        log.debug("isSupported? " + isSupported);
        return isSupported;
    }


    /**
     * Both a failing lookup and a null or empty AID end in a checked Exception with the same
     * message, raised through sneakyThrow so the signature declares none; callers that need to
     * react must catch Exception.
     */
    public static String getAid(Context context) {

        String aid = null;
        try {
            log.debug("get AID from regional config");
            aid = NfcEseConfigUtil.getSupportedAid();
        } catch (Exception e) {
            // The lookup exception is replaced, not attached as the cause.
            throw NfcDeviceUtils.<RuntimeException>sneakyThrow(new Exception("AID is not defined"));
        }
        if (aid != null && aid.length() > 0) {
            log.debug("AID: " + aid);
            return aid;
        } else {
            throw NfcDeviceUtils.<RuntimeException>sneakyThrow(new Exception("AID is not defined"));
        }
    }

    /**
     * Six is the default when there is no config or reading the length throws; the length itself
     * comes from NfcConfigManager.getPasscodeLength, not from the config object checked for null.
     */
    public static int getPasscodeLength(Context context) {
        log.debug("start checking regional support for supported passcode length");
        int passcodeLength = 6;
        try {
            if (NfcConfigManager.getNfcJsonConfig(context) != null) {
                passcodeLength = NfcConfigManager.getPasscodeLength();
            }
        } catch (Exception e) {
            passcodeLength = 6;
            log.error(e.getMessage(), e);
        }
        log.debug("passcode length? " + passcodeLength);
        return passcodeLength;
    }

    /**
     * Unknown, ready, network-locked, PIN-required and PUK-required states all count as ready;
     * absent and every state not listed in the switch give false.
     */
    public static boolean isSimStateReady(Context context) {
        boolean isReady = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int smili_status = tm.getSimState();
        log.debug("check UICC simstate" + smili_status);
        switch (smili_status) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                isReady = true;
                break;
            case TelephonyManager.SIM_STATE_READY:
                isReady = true;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                isReady = true;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                isReady = true;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                isReady = true;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                isReady = false;
                break;

        }
        return isReady;
    }

    //return supported MNO
    public static NfcSimSupportedMno findSupportedMno(Context context) {
        // Returns the first configured MNO whose ICCID prefix matches the SIM, in config list
        // order; the operator names are only logged. A SIM state counted as not ready, no match,
        // or any exception, including a null MNO list, gives null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = tm.getNetworkOperatorName();
        String simOpearatorName = tm.getSimOperatorName();
        log.debug("Network Operator Name {}" + networkOperatorName);
        log.debug("SIM Operator Name {}" + simOpearatorName);
        if (isSimStateReady(context)) {
            try {
                List<NfcSimSupportedMno> supportedMnos = NfcSimConfigUtil.getSupportedMnos();
                for (NfcSimSupportedMno mno : supportedMnos) {

                    boolean isMnoSupported = isSimMnoSupported(context, mno);
                    if (isMnoSupported) {
                        log.debug("SIM card is supported");
                        return mno;
                    }
                }

            } catch (Exception e) {
                log.error(e.getMessage(), e);
                return null;
            }
        }

        log.debug("MNO cannot be supported");
        return null;
    }

    /* Check for UICC device support
    * return "3" if the device model is found in the white list and the build number contains
     * the build required to use UICC SE
    * return "2" if the device model is not found in the white list
    * return "1" if the device model is found in the white list, but the build number does not
     * contain the build required to use UICC SE
    *
    * White List Format: "<device 1>#BD:<build 1>,,<build 2>#ML:<device 2>#BD:<build 1>"
     *
     * Uses the exact device model name (Build.MODEL) and build number (Build.FINGERPRINT or
    * Build.DISPLAY depending on manufacturer)
    *
     *************************************************************************/
    public static int getDeviceSupportLevel(Context context) {
        // Starts at 1, which remains when the model is listed but no listed build matches,
        // including a model listed with no builds.
        int result = 1;
        //white list construction
        SharedPreferences pref = context.getSharedPreferences(
                "HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The value from ConfigStore.getDeviceId is compared as text with the stored marker; when
        // the stored value is empty or this one sorts later, the marker and the freshly loaded
        // white list are saved. Parsing below always uses the freshly loaded string, not the
        // stored copy.
        String strOsTsmUiccApiInventoryDate = ConfigStore.getInstance().getDeviceId();
        String strInventoryLastUpdatedDate = pref.getString("InventoryLastUpdate", "");
        String strInventoryWhiteList = NfcSimConfigUtil.loadSimConfig();

        if (strInventoryLastUpdatedDate.length() == 0 || strOsTsmUiccApiInventoryDate.compareTo(strInventoryLastUpdatedDate) > 0) {
            editor.putString("InventoryLastUpdate", strOsTsmUiccApiInventoryDate);
            editor.putString("InventoryWhiteList", strInventoryWhiteList);
            editor.commit();
        }

        HashMap<String, String> white_list = new HashMap<String, String>();

        if (strInventoryWhiteList != null) {
            // For "M1#BD:B1,,B2#ML:M2#BD:B3" the split gives two entries, mapped as M1 to "B1,,B2"
            // and M2 to "B3"; an entry without #BD: maps its model to an empty build list, and a
            // repeated model keeps its last build list.
            String[] device_list = strInventoryWhiteList.split("#ML:");
            for (String device : device_list) {

                String[] model_build = device.trim().split("#BD:");
                white_list.put(model_build.length > 0 && model_build[0] != null ? model_build[0].trim() : "", model_build.length > 1 && model_build[1] != null ? model_build[1].trim() : "");

            }
        }

        // Build.MODEL is matched exactly, including case, against the white-list keys.
        if (Build.MODEL != null) {
            try {
                log.debug("device list: {}", white_list.toString());
                log.debug("device model: {}", Build.MODEL);
                log.debug("Kernel Version: {}", System.getProperty("os.version"));
                log.debug("Baseband Version: {}", Build.getRadioVersion());
                log.debug("Build Number / Firmware Version: {}", Build.DISPLAY);
            } catch (Throwable e) {
                log.error(e.getMessage(), e.getStackTrace());
            }

            if (white_list != null && white_list.containsKey(Build.MODEL)) {
                String build_list = white_list.get(Build.MODEL);
                if (build_list != null) {
                    String[] builds = build_list.split(",,");
                    // For the two manufacturer names checked here a build matches if Build.DISPLAY
                    // contains it; for every other manufacturer Build.FINGERPRINT is searched
                    // instead. Empty build entries are skipped, because contains with an empty
                    // string would match any build.
                    if (Build.MANUFACTURER.toLowerCase().contains("sony") ||
                            Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        for (String build : builds) {
                            if (!build.trim().equals("") && Build.DISPLAY.contains(build.trim())) {
                                result = 3;
                                break;
                            }
                        }
                    } else {
                        for (String build : builds) {
                            if (!build.trim().equals("") && Build.FINGERPRINT.contains(build.trim())) {
                                result = 3;
                                break;
                            }
                        }
                    }
                }
            } else {
                result = 2;
            }
        } else {
            result = 2;
        }

        log.debug("device model supported? {}", result);

        return result;
    }

    /**
     * Throws when findSupportedMno finds no MNO, returns false when that MNO has no ranges, and
     * otherwise returns true if the SIM serial, parsed as a long, lies within any range inclusive
     * at both ends; start 100 and end 200 accept 100, 150 and 200. No range matching also gives
     * false.
     */
    public static boolean isIccidInKeyRange(Context context) throws Exception {
        NfcSimSupportedMno mno = findSupportedMno(context);
        if (mno != null) {
            List<KeyReplacementRange> keyReplacementConfig = mno.getKeyReplacementRange();
            if (keyReplacementConfig != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // Parsing failures, such as a null serial, non-digit characters or a value
                    // beyond the long range, are logged and rethrown rather than treated as out of
                    // range.
                    long currentIccid = Long.parseLong(tm.getSimSerialNumber());
                    log.debug("current ICCID: {}", currentIccid);
                    for (KeyReplacementRange krr : keyReplacementConfig) {
                        long configStartKeyReplacementRange = Long.parseLong(krr.getStartIccid());
                        long configEndKeyReplacementRange = Long.parseLong(krr.getEndIccid());
                        log.debug("checking ICCID range: {} - {}", new Long[]{configStartKeyReplacementRange, configEndKeyReplacementRange});
                        if (currentIccid >= configStartKeyReplacementRange && currentIccid <= configEndKeyReplacementRange) {

                            log.debug("current ICCID is within range");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw e;
                }
            } else {
                log.debug("No ICCID range defined for key replacement");
                return false;
            }
        } else {
            throw new Exception("current SIM card config not found from config json");

        }

        return false;
    }

    /**
     * Hashes the UTF-8 bytes with SHA-512 and returns 128 lowercase hex characters. Adding 0x100
     * forces three hex digits so substring(1) keeps a zero-padded pair: byte 0x0A becomes 10a and
     * then 0a.
     */
    public String sha512Hex(String strIn) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        md.update(strIn.getBytes("UTF-8"));
        byte algorithm_bytes[] = md.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < algorithm_bytes.length; i++) {
            sb.append(Integer.toString((algorithm_bytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler sees only an
        // unchecked throw, while the erased cast lets the real checked exception pass through at
        // run time. The RuntimeException return type lets callers write throw before the call; the
        // method never actually returns.
        throw (T) thrown;
    }
}
