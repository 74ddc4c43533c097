/*
 * NFC screen for card life cycle events. On create it reads the card check status, clears the
 * stored cardLifeCycleState for an unblocked or deleted card and cancels the TSM update
 * notification, falling back to the loading screen on any error. It then registers
 * NfcLifeCycleReceiver for eight payment actions and an inner receiver for package installs, and
 * loads the start URL. When the watched agent package is installed, the inner receiver shows a
 * toast and a notification that reopens this activity; onResume then cancels that notification and
 * runs pendingCallbackJs. Cleanup happens in onPause when finishing and in onDestroy otherwise.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.app.Notification;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.webview.NfcWebViewClient;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

public class NfcLifeCycleActivity extends NfcActivity {

	static final Logger logger = new ClassLogger(NfcLifeCycleActivity.class);

	protected String previousPage;
	/**
	 * Script function name that onResume runs once with the agent-installed result; it is cleared
	 * before it runs.
	 */
	protected String pendingCallbackJs;
	protected String lifeCycleState;
	protected NfcSkmsInstallationReceiver skmsReceiver;
	protected IntentFilter skmsReceiverFilter;
	/**
	 * Read from the "activity_key" intent extra when that extra is present.
	 */
	protected String activityKey;

	@Override
	public void restartPayment() {
		loadPage(initialUrl);
	}

	@Override
	public void clearPendingCallbacks() {
		logger.debug("simulate hardware back button pressed and quit activity");
		this.finish();
		playLeftRightTransition();

	}

	@Override
	public void onBackPressed() {
		logger.debug("override Android back button to nil handling");
		// Back runs the page's back function instead of finishing; clearPendingCallbacks is the
		// path that finishes the activity.
		runPageBackJs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Return to loading when the card life cycle state cannot be read
		try {
			// An exception thrown anywhere in this block makes the method return, so neither
			// receiver is registered and no page is loaded.
			lifeCycleState = CardLifeCycleCheckTask.getCheckStatus().name();
			logger.debug("life cycle state {}", lifeCycleState);
			
			String aid = NfcDeviceUtils.getAid(getApplicationContext());

			// The unblocked and deleted states both drop the same stored preference, keyed by the
			// card AID; other states keep it.
			if (lifeCycleState.equals(DeviceCheckStatus.FINISH_DEVICE_CARD_UNBLOCKED.name())) {
				PreferenceStore.removePreference(getApplicationContext(), aid, "cardLifeCycleState");
			}

			if (lifeCycleState.equals(DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED.name())) {
				PreferenceStore.removePreference(getApplicationContext(), aid, "cardLifeCycleState");
			}
			
			// Clear notification
			int status = NfcConstants.TSM_UPDATE_NOTIFICATION_ID;
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Cancels the TSM update notification by its fixed ID.
			notificationManager.cancel(status);
		} catch (IllegalStateException e) {
			logger.error("error retrieving card life cycle state", e);
			returnToLoading();
			return;
		} catch (Exception e) {
			logger.error("exception occured", e);
			returnToLoading();
			return;
		}

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null && bundle.getString("activity_key") != null) {
			this.activityKey = bundle.getString("activity_key");
			logger.debug("Activity Key: " + this.activityKey);
		}

		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
		// Create a broadcast receiver to listen for intents from the NFC payment
		// plug-in
		nfcReceiver = new NfcLifeCycleReceiver(this);
		nfcReceiverFilter = new IntentFilter();
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET");
		this.disableNfcControls();
		
		
		// Using SKMS AGENT broadcast receiver as a mechanism to check if
		// it is installed.
		skmsReceiver = new NfcSkmsInstallationReceiver();
		skmsReceiverFilter = new IntentFilter();
		// Package install broadcasts carry a "package:" data URI, so the filter needs the package
		// scheme or they will not match.
		skmsReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		skmsReceiverFilter.addAction("android.intent.action.PACKAGE_INSTALLED");
		skmsReceiverFilter.addDataScheme("package");

		// Registered with the NFC_SE broadcast permission, so it only receives from senders
		// holding that permission.
		this.registerReceiver(skmsReceiver, skmsReceiverFilter, "com.melviza.hsbcpersonalbanking.permission.NFC_SE", null);

		this.restartPayment();
	}

	@Override
	protected void onDestroy() {
		// When finishing, onPause has already unregistered this receiver, so it is skipped here;
		// unregistering twice makes Android throw IllegalArgumentException.
		if (!isFinishing() && this.skmsReceiver != null) {
			this.unregisterReceiver(this.skmsReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		logger.debug(getClass().getName() + " onPause");

		super.onPause();

		// Finishing cleanup runs here rather than in onDestroy. If the AID cannot be read, it
		// returns before removing the preference or unregistering either receiver.
		if (isFinishing()) {
			String aid;
			try {
				aid = NfcDeviceUtils.getAid(getApplicationContext());
			} catch (Exception e) {
				return;
			}
			PreferenceStore.removePreference(getApplicationContext(), aid, "cardLifeCycleState");
			this.enableNfcControls();
			this.unregisterReceiver(this.skmsReceiver);
			
			((NfcWebViewClient)super.webViewClient).clearPibSessionData();
			playLeftRightTransition();
		}
	}

	@Override
	protected void onResume() {
		logger.debug(getClass().getName() + " onResume");
		super.onResume();

		// The callback runs only once the agent is installed; otherwise it stays pending for a
		// later resume. For pendingCallbackJs "onAgent" the script run is "onAgent(true)".
		if (this.pendingCallbackJs != null) {
			boolean isSkmsAgentInstalled = NfcDeviceUtils.isSkmsAgentInstalled(getApplicationContext());

			// If installed, clear Android notification and run the callback.
			if (isSkmsAgentInstalled) {
				int status = NfcConstants.SKMS_AGENT_NOTIFICATION_ID;
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				notificationManager.cancel(status);

				String callbackJs = this.pendingCallbackJs;
				// Cleared before running, so a later resume does not run the same callback again.
				this.pendingCallbackJs = null;
				this.runJavascript(callbackJs + "(" + isSkmsAgentInstalled + ")");
			}
		}
	}

	@Override
	protected void onStart() {
		logger.debug(getClass().getName() + " onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		logger.debug(getClass().getName() + " onStop");
		super.onStop();
	}

	public class NfcSkmsInstallationReceiver extends BroadcastReceiver {
		public void showInstallNotification(Context context) {
			// Same ID that onResume cancels once the agent is found.
			int status = NfcConstants.SKMS_AGENT_NOTIFICATION_ID;
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);

			Notification.Builder notificationBuilder =
					new Notification.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
			notificationBuilder.setContentTitle(NfcDeviceUtils.getMessageHeader(context));
			notificationBuilder.setSmallIcon(R.drawable.icon);
			// A zero maximum and zero progress with indeterminate false show no progress bar.
			// Priority 1 is the high level, and the light blinks green 100 ms on and 1500 ms off.
			notificationBuilder.setContentText(NfcConfigManager.getReturnHsbcApp(context))
					.setProgress(0, 0, false).setPriority(1)
					.setLights(Color.GREEN, 100, 1500);

			Intent notificationIntent = new Intent(context, NfcLifeCycleActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing instance to the front instead of
			// stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_UPDATE_CURRENT with request code 0 reuses any earlier matching pending intent
			// and updates its extras.
			PendingIntent pendingIntent =
					PendingIntent.getActivity(context, 0, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(pendingIntent);
			notificationBuilder.setAutoCancel(true);

			notificationManager.notify(status, notificationBuilder.build());
		}

		@Override
		public void onReceive(Context theContext, Intent theIntent) {

			logger.debug("NfcSkmsInstallationReceiver, received intent: " + theIntent.getAction());
			logger.debug("theContext is null? {}", theContext == null);
			if (Intent.ACTION_PACKAGE_ADDED.equals(theIntent.getAction()) || "android.intent.action.PACKAGE_INSTALLED".equals(theIntent.getAction())) {
				// The scheme-specific part of a "package:name" URI is the package name itself.
				String packageName = theIntent.getData().getEncodedSchemeSpecificPart();
				logger.debug("installed package {}", packageName);
				// Only the agent package named here triggers the toast and notification; the toast
				// uses the activity as its context and the notification uses the receiver's
				// context.
				if (packageName.equalsIgnoreCase("com.quavotix.android.agent")) {
					Toast.makeText(NfcLifeCycleActivity.this, NfcConfigManager.getSkmsInstallationDone(theContext), Toast.LENGTH_LONG).show();
					showInstallNotification(theContext);
				}
			}
		}
	}

}
