/*
 * Runs a periodic background update for an embedded secure element card against a remote TSM. An
 * alarm fires startIntent, and NfcUpdateServiceReceiver turns it into a start of this
 * IntentService. onHandleIntent reads the stored EUID and ciphered activation code, checks the
 * network, any payment in progress and which activities are open, and then calls
 * NfcSeWrapper.updateTsm. A non-null result starts a card life cycle check, whose result comes
 * back through handleCallback; that method wraps up the secure element, posts a notification and
 * drops NFC activities from the registry. The static updateRunning flag is shared with the
 * receiver so an alarm that fires during a run does not start a second one.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.app.Notification;
import android.view.ContextThemeWrapper;

import org.slf4j.Logger;

import com.brivarex.nfc.se.SecureElementType;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.CountrySelectorActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.activities.BaseActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcDialogs;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcLifeCycleActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcSubscriptionActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcDefaultCardSettings;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NfcUpdateService extends IntentService implements ActivityCallback {
    private static final Logger log = new ClassLogger(NfcUpdateService.class);

    /**
     * The receiver matches on the same action string, so this intent is both the alarm payload and
     * the trigger that starts the service.
     */
    protected static final Intent startIntent = new Intent("com.brivarex.nfc.util.NfcConstants.START_NFC_UPDATE_SERVICE");
    /**
     * Set by scheduleNextUpdate from the configured polling frequency; holds the last interval
     * used, in milliseconds.
     */
    protected static long updateIntervalMillis;
    /**
     * Set by the receiver through markUpdateRunning right after it starts the service, and cleared
     * by onHandleIntent when it finishes, including the early return when the AID cannot be read.
     */
    protected static boolean updateRunning = false;

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for the same
     * intent and returns a new one, so stop and scheduleNextUpdate both address the single update
     * alarm.
     */
    public static PendingIntent createUpdatePendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Clicking the notification only carries data when url is non-empty and cardLifeCycleState is
     * non-null. In that case it broadcasts the notification-clicked action with moduleId, url and
     * the state's enum name as extras, and the receiver routes it to a post-logon dialog or
     * NfcLifeCycleActivity. Otherwise the content intent is a bare activity intent.
     */
    protected static void showUpdateNotification(Context context, String message, DeviceCheckStatus cardLifeCycleState, String url) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is given a Holo theme wrapper around the passed context rather than the
        // context itself.
        Notification.Builder notificationBuilder = new Notification.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));

        notificationBuilder.setContentTitle(NfcDeviceUtils.getMessageHeader(context));
        notificationBuilder.setSmallIcon(R.drawable.icon);
        // setProgress(0, 0, false) shows no progress bar. Priority 1 is the high-priority level,
        // and the lights blink green for 100 ms on and 1500 ms off.
        notificationBuilder.setContentText(message).setProgress(0, 0, false).setPriority(1)
                .setLights(Color.GREEN, 100, 1500);

        if (url != null && url.length() > 0 && cardLifeCycleState != null) {
            Intent i = new Intent("com.brivarex.nfc.util.NfcConstants.NFC_UPDATE_NOTIFICATION_CLICKED_INTENT");
            Bundle b = new Bundle();
            log.debug("Module ID = nfc_android");
            b.putString("moduleId", "nfc_android");
            log.debug("URL = " + url);
            b.putString("url", url);
            log.debug("CARD_LIFE_CYCLE_STATE = " + cardLifeCycleState.name());
            b.putString("cardLifeCycleState", cardLifeCycleState.name());
            i.putExtras(b);
            // FLAG_UPDATE_CURRENT swaps the newest extras into the existing pending broadcast with
            // request code 0, so a click always carries the latest state and url.
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            Intent intent = new Intent();
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        }

        // The fixed notification id means each update notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(NfcConstants.TSM_UPDATE_NOTIFICATION_ID, notificationBuilder.build());
    }

    public static boolean isUpdateRunning() {
        return updateRunning;
    }

    /**
     * Walks the application's activity registry and returns true at the first non-null entry that
     * should block a TSM update. The blocking entries are a country selector, loading, NFC life
     * cycle or NFC subscription activity, a MainBrowserActivity when isLoggedIn is true, or a
     * MainBrowserActivity_New when isLogonReady is true. An empty registry gives false.
     */
    protected static boolean isExcludedActivityRunning(HSBCMain main) {
        log.debug("checking if any excluded activity is running...");
        boolean result = false;
        
        for (String activityId : main.activities.keySet()) {
            BaseActivity currentActivity = main.activities.get(activityId);
            
            if (null == currentActivity) {
                continue;
            }

            if ((currentActivity instanceof CountrySelectorActivity) || 
                    (currentActivity instanceof LoadingActivity) || 
                    (currentActivity instanceof MainBrowserActivity) || 
                    (currentActivity instanceof MainBrowserActivity_New) || 
                    (currentActivity instanceof NfcLifeCycleActivity) || 
                    (currentActivity instanceof NfcSubscriptionActivity)) {
                
                // The browser activities block only after logon; before logon the loop continues
                // to the next entry instead of reaching the generic true below. isLoggedIn and
                // isLogonReady are static, so every instance of a class gives the same answer.
                if (currentActivity instanceof MainBrowserActivity) {
                    MainBrowserActivity mbActivity = (MainBrowserActivity)currentActivity;
                    
                    if (MainBrowserActivity.isLoggedIn()) {
                        log.debug("MainBrowserActivity found and is post-logon");
                        result = true;
                        break;
                    } else {
                        continue;
                    }
                } else if (currentActivity instanceof MainBrowserActivity_New) {
                    MainBrowserActivity_New main_New = (MainBrowserActivity_New)currentActivity;
                    
                    if (MainBrowserActivity_New.isLogonReady()) {
                        log.debug("MainBrowserActivity_New found and is post-logon");
                        result = true;
                        break;
                    } else {
                        continue;
                    }
                }

                log.debug(currentActivity.getClass().getName() + " is currently active... skip connect TSM");
                result = true;
                break;
            }

        }
        
        return result;
    }

    /**
     * Cancels the pending alarm without touching a run that is already in progress.
     */
    public static void stop(Context context) {
        log.debug("cancel the next background update");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(createUpdatePendingIntent(context));
    }

    /**
     * Called by the receiver right after startService, so the flag is already set before the
     * worker thread picks up the intent.
     */
    public static void markUpdateRunning() {
        updateRunning = true;
    }

    /**
     * Sets a one-shot alarm rather than a repeating one, so each run has to call this again to
     * keep polling. Nothing is scheduled when the NFC config is missing.
     */
    public static void scheduleNextUpdate(Context context) {
        if (NfcConfigManager.getNfcJsonConfig(context) == null) {
            log.debug("cannot retrieve NFC config");
        } else {
            // The seconds value is multiplied by 1000 in the getter's return type before it is
            // converted to long. Example: a frequency of 3600 seconds gives 3,600,000 ms, which
            // puts the alarm one hour out.
            updateIntervalMillis = Long.parseLong(String.valueOf(NfcEseConfigUtil.getTsmPollingFrequencyInSec() * 1000)); // millisecond
            log.debug("next update interval in sec {}", updateIntervalMillis / 1000);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

            Calendar calendarNextUpdate = Calendar.getInstance();

            long milliSecondNextUpdate = calendarNextUpdate.getTimeInMillis()
                    + updateIntervalMillis;

            // RTC uses wall-clock time and does not wake the device; an alarm that falls due while
            // the device sleeps is delivered when it next wakes.
            alarmManager.set(AlarmManager.RTC, milliSecondNextUpdate, createUpdatePendingIntent(context));
        }
    }

    /**
     * Clears pending callbacks on every NfcActivity in the registry and removes its entry. Keys
     * and values are first copied into separate lists so the map can be changed inside the loop
     * without breaking an iteration over its own views. The i-th key is paired with the i-th
     * value, which relies on both views iterating in the same order.
     */
    protected static void finishNfcActivities(HSBCMain main) {
        log.debug("force finish Nfc Activity (except pre-logon HOME) ...");
        
        List<String> actList = new ArrayList<String>(main.activities.keySet());
        List<BaseActivity> actList2 = new ArrayList<BaseActivity>(main.activities.values());
        
        for (int i = 0; i < actList2.size(); i++) {
            BaseActivity theActivity = actList2.get(i);
            if (theActivity != null) {
                log.debug("-> theActivity: " + theActivity.getClass().getName());
                
                if ((theActivity instanceof NfcActivity)) {
                    
                    NfcActivity nfcActivity = (NfcActivity)theActivity;
                    nfcActivity.clearPendingCallbacks();
                    
                    main.activities.remove(actList.get(i));
                }
            }
        }
    }
    
    /**
     * Stops at the first MainBrowserActivity in the registry and returns it only if isLoggedIn is
     * true; otherwise it returns null even if later entries exist.
     */
    protected static MainBrowserActivity findPostLogonActivity(HSBCMain main) {
        log.debug("checking if customer using post-logon functions...");
        boolean isPostLogon = false;
        MainBrowserActivity result = null;
        
        for (String activityId : main.activities.keySet()) {
            BaseActivity currentActivity = main.activities.get(activityId);
            
            if (null == currentActivity) {
                continue;
            }

            if (currentActivity instanceof MainBrowserActivity) {
                log.debug("MainBrowserActivity found");
                MainBrowserActivity mbActivity = (MainBrowserActivity)currentActivity;
                isPostLogon = MainBrowserActivity.isLoggedIn();
                if (isPostLogon) {
                    result = (MainBrowserActivity)currentActivity;
                }
                break;
            }
        }
        
        log.debug("is logon PIB? " + isPostLogon);
        
        return result;
    }
    
    /**
     * Same search as findPostLogonActivity, but for MainBrowserActivity_New gated by isLogonReady;
     * the receiver picks between the two by screen orientation.
     */
    protected static MainBrowserActivity_New findPostLogonNewActivity(HSBCMain main) {
        log.debug("checking if customer using post-logon functions...");
        boolean isPostLogon = false;
        MainBrowserActivity_New result = null;
        
        for (String activityId : main.activities.keySet()) {
            BaseActivity currentActivity = main.activities.get(activityId);
            
            if (null == currentActivity) {
                continue;
            }

            if (currentActivity instanceof MainBrowserActivity_New) {
                log.debug("MainBrowserActivity_New found");
                MainBrowserActivity_New main_New = (MainBrowserActivity_New)currentActivity;
                isPostLogon = MainBrowserActivity_New.isLogonReady();
                if (isPostLogon) {
                    result = (MainBrowserActivity_New)currentActivity;
                }
                break;
            }
        }
        
        log.debug("is logon PIB? " + isPostLogon);
        
        return result;
    }
    
    /**
     * For a null state or a not-personalised, blocked or deleted card, it broadcasts the finished
     * action, dismisses the progress dialog and returns. For any other state it broadcasts nothing
     * and releases the secure element only when both isVmpaEnabled and isDefaultCard return true.
     * Errors while reading the settings are logged and swallowed.
     */
    protected void wrapUpTsm(Context context, DeviceCheckStatus resultState) {
        log.debug("wrapup TSM handling...");
        if (resultState == null ||
                resultState == DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED ||
                resultState == DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED ||
                resultState == DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED) {
            
            Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT");
            context.sendBroadcast(intent);
            NfcDialogs.dismissProgressDialog();
            return;
        }
        
        try {
            NfcDefaultCardSettings defaultCardSettings = NfcSeWrapper.getDefaultCardSettings(context);
            boolean isDefaultCard = defaultCardSettings.isVmpaEnabled();
            log.debug("@@ isDefaultCard? " + isDefaultCard);
            boolean isDefaultWallet = defaultCardSettings.isDefaultCard();
            log.debug("@@ isDefaultWallet? " + isDefaultWallet);
            if (isDefaultCard &&
                    isDefaultWallet) {
                
                NfcSeWrapper.releaseSe();
            }
            
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * IntentService uses this name for its worker thread.
     */
    public NfcUpdateService() {
        super(NfcUpdateService.class.getName());
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. When the EUID or ciphered
     * activation code is missing, it returns without calling scheduleNextUpdate, so polling stops
     * until the receiver schedules again.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        log.debug("NfcUpdateService onHandleIntent: {}", intent);

        final Context context = getApplicationContext();

        if (NfcConfigManager.getNfcJsonConfig(context) == null) {
            log.debug("cannot retrieve NFC config");
        } else if (NfcDeviceUtils.isSeFormFactorSupported(context, SecureElementType.EMBEDDED_SE)) {
            String aid;
            // The AID is the key for the stored preferences; if it cannot be read, the run ends
            // without rescheduling.
            try {
                aid = NfcDeviceUtils.getAid(context);
            } catch (Exception ex) {
                updateRunning = false;
                return;
            }

            // Get EUID
            String euid = PreferenceStore.readPreference(context, aid, "euid");

            if (euid != null) {

                // Get ciphered Activation Code
                String cipheredActivationCodeHex = PreferenceStore.readPreference(context, aid, "cipheredActivationCode");

                if (cipheredActivationCodeHex != null) {
                    // The activation code is stored as a hex string and decoded to bytes before it
                    // is passed to updateTsm.
                    byte[] cipheredActivationCode = NfcDeviceUtils.hexToBytes(cipheredActivationCodeHex);

                    // Check the internet connection
                    boolean isConnected = NfcDeviceUtils.getActiveNetworkType(context) != null;

                    log.debug("network connectivity ok? " + isConnected);

                    // Check the status in secure element, whether payment is in progress
                    boolean paymentInProgress = NfcSeWrapper.isPaymentInProgress();

                    // Check whether any excluded activity is shown on any screen
                    boolean isExcludedActivityRunning = isExcludedActivityRunning((HSBCMain) getApplication());

                    // If any check fails, the update is skipped for this round, but the next alarm
                    // is still set below.
                    if (isConnected && !paymentInProgress && !isExcludedActivityRunning) {
                        try {

                            Intent startedIntent = new Intent("com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT");
                            context.sendBroadcast(startedIntent);

                                // Any non-null result from updateTsm counts as an update.
                                boolean isVMPAUpdated = NfcSeWrapper.updateTsm(context, cipheredActivationCode, euid) != null ? true:false;
                            
                                log.debug("TSM background polling finish, is VMPA updated? " + isVMPAUpdated);
                                if (isVMPAUpdated) {
                                    // The task reports back to handleCallback on this service with
                                    // response code 7002. That callback calls scheduleNextUpdate
                                    // again, and because the alarm uses the same pending intent,
                                    // the later call moves the alarm rather than adding a second
                                    // one.
                                    CardLifeCycleCheckTask cardLifeCycleCheckTask = CardLifeCycleCheckTask.renew(context, this, 7002, false);
                                    cardLifeCycleCheckTask.execute(new Void[0]);
                                } else {
                                    wrapUpTsm(context, null);
                                }
                            } catch (Exception ex) {
                                // The mapped code is only logged; every failure leads to the same
                                // wrap-up as a null state.
                                int errorCode = ErrorCodeMapper.mapException(ex);
                                log.debug("Exception Code: [" + errorCode + "]");
                                
                                wrapUpTsm(context, null);
                        }
                    }

                    scheduleNextUpdate(context);
                }

                }

        }

        // Lets the receiver start the service on the next alarm.
        updateRunning = false;
    }

    /**
     * Dismisses the progress dialog for every response code. Code 7002 carries the life cycle
     * check result; any other code only sets the next alarm.
     */
    @Override
    public void handleCallback(CallbackTask task, int responseCode) {
        final Context context = getApplicationContext();
        
        NfcDialogs.dismissProgressDialog();
        switch (responseCode) {
        case 7002:
            try {
                DeviceCheckStatus cardLifeCycleState = CardLifeCycleCheckTask.getCheckStatus();
                // If getCheckStatus returns null, name() throws here; the catch below then wraps
                // up with a null state, and the finally block still reschedules.
                log.debug("life cycle state {}", cardLifeCycleState.name());
                
                wrapUpTsm(context, cardLifeCycleState);
                
                // A FINISH_EXCEPTION state gets the wrap-up but no notification and no clearing of
                // NFC activities.
                if (cardLifeCycleState != DeviceCheckStatus.FINISH_EXCEPTION) {
                    // The state is mapped to a navigation key and then to a url; that url decides
                    // whether the notification click carries the life cycle data.
                    String urlKey = NfcNavigator.getKeyForResult(cardLifeCycleState);
                    String url = NfcNavigator.getUrlForKey(context, urlKey);
                    String message = NfcConfigManager.getPaymentServiceUpdated(context);
                    
                    showUpdateNotification(context, message, cardLifeCycleState, url);
                    HSBCMain mainapp = ((HSBCMain) getApplication());
                    NfcUpdateService.finishNfcActivities(mainapp);
                }
            } catch (Exception e) {
                log.error("handle callback error", e);
                wrapUpTsm(context, null);
                
            }finally {
                // Runs on every path for code 7002, so polling continues even when handling fails.
                scheduleNextUpdate(context);
            }

            break;
        default:
            scheduleNextUpdate(context);
        }
    }
}
