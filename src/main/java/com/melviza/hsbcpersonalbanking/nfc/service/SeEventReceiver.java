/*
 * Handles the TSM update finished broadcast: it unregisters itself, reads the result extras and
 * ends the progress thread, reporting true only when there is no error description and the perso
 * status is true.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the TSM update finished broadcast and stops the progress notification
 */
final class SeEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SeUpdateNotifier.LOG.debug("Recieved {}", intent.getAction());
		if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT")) {
			// Unregistering first stops this receiver from handling a repeated finished broadcast.
			SeUpdateNotifier.unregisterReceiver(context);
			Bundle payload = intent.getExtras();
			String paymentError = payload.getString("payment_error_description");
			String eseError = payload.getString("payment_error_exception_code");
			boolean updateResult = payload.getBoolean("tsm_update_result");
			boolean persoStatus = payload.getBoolean("vmpa_perso_status");

			// A non-null error description means failure whatever the perso status says.
			if (paymentError != null)
				SeUpdateNotifier.interruptProgress(false);
			else if (persoStatus == true) {
				SeUpdateNotifier.interruptProgress(true);
			} else
				SeUpdateNotifier.interruptProgress(false);
		}
	}
};
