/*
 * Shows and hides a single ongoing "update in progress" notification with an indeterminate
 * progress bar, under a fixed id that is separate from the service's result notification.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

import android.app.NotificationManager;
import android.content.Context;
import android.app.Notification;
import android.view.ContextThemeWrapper;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;

public class TsmBackgroundNotification {
    protected static final Logger log = new ClassLogger(TsmBackgroundNotification.class);
    
    /**
     * Cached by showNotification; until it has been called once in this process, hideNotification
     * does nothing.
     */
    protected static NotificationManager notificationManager;

    public static void hideNotification() {
        if (notificationManager != null) {
            log.debug("hide TSM background notification");
            notificationManager.cancel(NfcConstants.TSM_BACKGROUND_UPDATE_NOTIFICATION_ID);
        }
    }
    
    public static void showNotification(Context context) {
        // Cancels any earlier copy before posting, although notify with the same id would replace
        // it anyway.
        hideNotification();

        log.debug("show TSM background notification");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));

        notificationBuilder.setContentTitle(NfcDeviceUtils.getMessageHeader(context));
        notificationBuilder.setContentText(NfcConfigManager.getPaymentServiceUpdateInProgress(context));
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        notificationBuilder.setTicker(NfcConfigManager.getPaymentServiceUpdateInProgress(context));
        // Indeterminate progress, since the update reports no percentage.
        notificationBuilder.setProgress(0, 0, true);

        notificationManager.notify(NfcConstants.TSM_BACKGROUND_UPDATE_NOTIFICATION_ID, notificationBuilder.build());
    }
}
