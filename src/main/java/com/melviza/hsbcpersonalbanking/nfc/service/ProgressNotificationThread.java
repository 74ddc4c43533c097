/*
 * Runs a background thread that reposts an in-progress payment service update notification at each
 * poll interval until it is interrupted, then replaces it with a final updated or failed
 * notification. SeUpdateNotifier creates the thread with a builder it has already posted and
 * starts it; SeEventReceiver ends it through interruptTask, whose flag chooses the final text and
 * icon. The builder keeps being changed from this thread, and every post uses the same
 * notification ID, so each one replaces the previous notification.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcSubscriptionActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;

/**
 * Refreshes the progress notification until interrupted, then shows the result
 */
final class ProgressNotificationThread extends Thread {
	private final Notification.Builder builder;
	private final Context context;
	/**
	 * Written by interruptTask on the caller's thread; true selects the updated text and app icon,
	 * false the failure text and alert icon.
	 */
	private boolean cancelled = false;

	public ProgressNotificationThread(
			Notification.Builder builder,
			Context context) {
		this.builder = builder;
		this.context = context;
	}
	
	public void interruptTask(boolean cancelled){
		SeUpdateNotifier.LOG.debug("Interrupt notification task");
		// The flag is stored before the interrupt, so the loop has the outcome by the time it
		// wakes and falls through.
		this.cancelled = cancelled;
		super.interrupt();
	}

	@Override
	public void run() {
		try {
			// The loop ends either through this interrupt check or through InterruptedException
			// thrown by sleep; both paths reach the final notification below.
			while(!isInterrupted()){
				builder.setContentText(NfcConfigManager.getPaymentServiceUpdateInProgress(context));
				SeUpdateNotifier.notificationManager.notify(NfcConstants.TSM_UPDATE_NOTIFICATION_ID, builder.build());
				
				sleep(SeUpdateNotifier.POLL_INTERVAL_MILLIS);
			}
		}catch(InterruptedException e){
		}

		Intent intent = new Intent(context, NfcSubscriptionActivity.class);
		SeUpdateNotifier.LOG.debug("configuring notification action");
		Bundle bundle = new Bundle();	
		
		SeUpdateNotifier.LOG.debug("Module ID = " + "nfc_android");
		bundle.putString("moduleId", "nfc_android");
		SeUpdateNotifier.LOG.debug("URL = " + NfcEseConfigUtil.getActivationUrl(context));					
		bundle.putString("url",	NfcEseConfigUtil.getActivationUrl(context));
		
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// FLAG_UPDATE_CURRENT with request code 0 makes an existing matching pending intent take
		// these new extras instead of keeping the old ones.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);				
				
		builder.setContentIntent(pIntent);
		// Auto-cancel dismisses the final notification once it is tapped.
		builder.setAutoCancel(true);

		if (cancelled) {
			builder.setSmallIcon(R.drawable.icon);
			builder.setContentText(NfcConfigManager.getPaymentServiceUpdated(context)).setProgress(0, 0, false)
				   .setPriority(Notification.PRIORITY_HIGH).setLights(0xFF00FF00, 100, 1500);
		} else {
			builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
			builder.setContentText(NfcConfigManager.getPaymentServiceUpdateFailed(context)).setProgress(0, 0, false)
				   .setPriority(Notification.PRIORITY_HIGH).setLights(0xFF00FF00, 100, 1500);
		}

		SeUpdateNotifier.notificationManager.notify(
				NfcConstants.TSM_UPDATE_NOTIFICATION_ID,
				builder.build());
	}
	
}
