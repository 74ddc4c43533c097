/*
 * Entry point for boot, update alarm and notification-click broadcasts. After the NFC config and
 * AID are available, it requires the stored EUID and ciphered activation code, unless the intent's
 * extras mark the card as deleted. It then either schedules the update alarm, starts
 * NfcUpdateService, or routes a notification click. pendingBundle holds the extras of the latest
 * click, and setLifeCycleBundle promotes it to lifeCycleBundle for getLifeCycleBundle to return.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcLifeCycleActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

public class NfcUpdateServiceReceiver extends BroadcastReceiver {
    private static final Logger log = new ClassLogger(NfcUpdateServiceReceiver.class);

    /**
     * Stays null from each notification click until setLifeCycleBundle is called, because the
     * click handler clears it first.
     */
    protected static Bundle lifeCycleBundle = null;
    protected static Bundle pendingBundle = null;
    
    public static void clearLifeCycleBundle() {
        log.debug("clear Life Cycle Bundle Data");
        lifeCycleBundle = null;
    }
    
    public static void setLifeCycleBundle() {
        log.debug("set Life Cycle Bundle Data");
        // Copies the reference, not the contents, so later changes to the bundle show through both
        // fields.
        lifeCycleBundle = pendingBundle;
    }
    
    public static Bundle getLifeCycleBundle() {
        log.debug("get Life Cycle Bundle Data");
        return lifeCycleBundle;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        log.debug("NfcUpdateServiceReceiver, received intent: " + intent.getAction());
        log.debug("theContext is null? {}", new Boolean(context == null));

        if (NfcConfigManager.getNfcJsonConfig(context) == null) {
            log.debug("skip scheduling service: cannot retrieve NFC config");
        } else {
            String aid;
            try {
                aid = NfcDeviceUtils.getAid(context);

            } catch (Exception ex) {
                log.debug("skip scheduling service: cannot retrieve AID, {}", ex);
                return;
            }

            // Deleted cards skip the EUID and activation code check
            boolean bypassEuidCheck = false;
            if (intent.getExtras() != null) {
                String cardLifeCycleState = intent.getExtras().getString("cardLifeCycleState");
                log.debug("cardLifeCycleState, {}", cardLifeCycleState);
                // Only the notification-click intent carries this extra; a deleted card may
                // already have lost its credentials, which would otherwise block routing the
                // click.
                if ((cardLifeCycleState != null)
                        && cardLifeCycleState.equals(DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED.name())) {
                    bypassEuidCheck = true;
                    log.debug("skip EUID, Act Code check");
                }
            }

            if (!bypassEuidCheck) {
                // Check if EUID already exist or not
                String euid = PreferenceStore.readPreference(context, aid, "euid");
                if (euid == null) {
                    log.debug("skip scheduling service: EUID not found");
                    return;
                }
    
                // Check if Activation Code already exist or not
                String cipheredActivationCode = PreferenceStore.readPreference(context, aid, "cipheredActivationCode");
                if (cipheredActivationCode == null) {
                    log.debug("skip scheduling service: Activation code not found");
                    return;
                }
            }

            // Alarms do not survive a reboot, so boot re-creates the update alarm.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                log.debug("Schedule Service");
                NfcUpdateService.scheduleNextUpdate(context);
            } else if ("com.brivarex.nfc.util.NfcConstants.START_NFC_UPDATE_SERVICE".equals(intent.getAction())) {
                // Prevents a second start while a run is in progress; the service clears the flag
                // when it finishes.
                if (!NfcUpdateService.isUpdateRunning()) {
                    log.debug("Start Service");
                    Intent startNfcUpdateIntent = new Intent(context, NfcUpdateService.class);
                    context.startService(startNfcUpdateIntent);
                    NfcUpdateService.markUpdateRunning();
                } else {
                    log.debug("Service is already scheduled in alarm manager.");
                }
            } else if ("com.brivarex.nfc.util.NfcConstants.NFC_UPDATE_NOTIFICATION_CLICKED_INTENT".equals(intent.getAction())) {
                // Clears the committed bundle so an older click's data cannot be read while the
                // new one is still pending.
                clearLifeCycleBundle();
                
                pendingBundle = intent.getExtras();
                
                // Landscape pairs with MainBrowserActivity_New and portrait with
                // MainBrowserActivity; each branch shows dialog 98 on a post-logon browser, and
                // otherwise opens NfcLifeCycleActivity with the click extras.
                if (HSBCActivity.isLandscapeMode()) {
                    Context app = context.getApplicationContext();
                    
                    MainBrowserActivity_New mainActivity = NfcUpdateService.findPostLogonNewActivity((HSBCMain)app);
                    
                    if (mainActivity != null) {
                        log.debug("user is current in post-logon");
                        mainActivity.showDialog(98);
                    } else {
                        Intent intentNfcLifeCycle = new Intent(context, NfcLifeCycleActivity.class);
                        intentNfcLifeCycle.putExtras(pendingBundle);
                        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                        // receiver context rather than from an activity.
                        intentNfcLifeCycle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentNfcLifeCycle);
                    }
                } else {
                    Context app = context.getApplicationContext();
                    
                    MainBrowserActivity mainActivity = NfcUpdateService.findPostLogonActivity((HSBCMain)app);
                    
                    if (mainActivity != null) {
                        log.debug("user is current in post-logon");
                        mainActivity.showDialog(98);
                    } else {
                        Intent intentNfcLifeCycle = new Intent(context, NfcLifeCycleActivity.class);
                        intentNfcLifeCycle.putExtras(pendingBundle);
                        intentNfcLifeCycle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentNfcLifeCycle);
                    }
                }
            }
        }
    }
}
