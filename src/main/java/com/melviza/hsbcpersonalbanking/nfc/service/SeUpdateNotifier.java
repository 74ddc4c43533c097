/*
 * Coordinates the payment service update notification through static state.
 * showProgressNotification registers a broadcast receiver, stops any earlier progress thread,
 * posts an indeterminate progress notification and starts a ProgressNotificationThread to keep
 * refreshing it. When the finished broadcast arrives, SeEventReceiver calls unregisterReceiver and
 * interruptProgress, and the thread then posts the final result. The receiver, notification
 * manager and thread sit in static fields shared with those two classes, so only one progress run
 * is tracked at a time.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.app.Notification;
import android.view.ContextThemeWrapper;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;

/**
 * For register receiver and the period notification display
 * 
 */
public class SeUpdateNotifier {
	
	protected static final int TIMEOUT_MILLIS = 600000; //10 mins
	/**
	 * Delay in milliseconds that the progress thread waits between reposts.
	 */
	protected static final int POLL_INTERVAL_MILLIS = 500;
	
	protected static final Logger LOG = new ClassLogger(SeUpdateNotifier.class);
	
	protected static SeEventReceiver receiver = null;
	protected static NotificationManager notificationManager = null;
	protected static ProgressNotificationThread progressThread;
	
	
	/**
	 * cancel current Se update notification
	 */
	public static void cancelNotification(){
		// Does nothing until showProgressNotification has fetched the manager.
		if(notificationManager != null)
			notificationManager.cancel(NfcConstants.TSM_UPDATE_NOTIFICATION_ID);
	}	
	
	protected static void unregisterReceiver(Context context) {
		if (receiver != null) {
			LOG.debug("Un-Registering SE Event broacast receiver");
			
			// Any exception, for example from a receiver that is already unregistered, is ignored
			// so the field is still cleared below.
			try {
				context.unregisterReceiver(receiver);
			}catch(Exception e){
			}
			
			receiver = null;
		}
	}

	protected static void registerReceiver(Context context, String event) {
		// Removes any earlier receiver first, so this field tracks at most one registration.
		unregisterReceiver(context);

		LOG.debug("Registering SE Event broacast receiver: " + event);

		receiver = new SeEventReceiver();

		// Only senders that hold this permission can deliver the broadcast to the receiver.
		context.registerReceiver(receiver, new IntentFilter(event),
				"com.melviza.hsbcpersonalbanking.permission.NFC_SE", null);
	}
	
	public static void interruptProgress(boolean cancelled){
		// Does nothing if no progress run has been started yet.
		if (progressThread != null)
			progressThread.interruptTask(cancelled);
	}
	
	/**
	 * Show progress bar and waiting for service update completion
	 * 
	 */
	public static void showProgressNotification(final Context context) {
		
		// Listen for TSM update finished intent then progress cancel
		registerReceiver(context, "com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT");

		// Cancel all existing progress notification
		interruptProgress(false);
		
		// Create notification display
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(
				new ContextThemeWrapper(
						context, android.R.style.Theme_Holo));
		
		builder.setContentTitle(NfcDeviceUtils.getMessageHeader(context));
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setTicker(NfcConfigManager.getPaymentServiceUpdateInProgress(context));
		// Shows an indeterminate progress bar; the thread later clears it with setProgress(0, 0,
		// false).
		builder.setProgress(0, 0, true);

		notificationManager.notify(NfcConstants.TSM_UPDATE_NOTIFICATION_ID, builder.build());

		// The thread gets this same builder and keeps updating and reposting it under the same ID.
		progressThread = new ProgressNotificationThread(builder, context);
		progressThread.start();
	}
	
}
