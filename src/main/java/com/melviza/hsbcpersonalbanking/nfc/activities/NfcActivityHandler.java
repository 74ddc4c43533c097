/*
 * Maps integer codes in messages posted to the NFC activity's handler onto its UI actions: showing
 * or hiding the progress dialog, loading a URL from the message data into its web view, a
 * left-right transition, and its before-start and after-start hooks.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

class NfcActivityHandler extends Handler {

		final NfcActivity activity;

		NfcActivityHandler(final NfcActivity activity) {

			this.activity = activity;
		}

		@Override
		public void handleMessage(final Message msg) {
			// Nothing is dispatched while the current thread is interrupted, and codes not listed
			// fall to the empty default.
			if (!Thread.currentThread().isInterrupted()) {
				NfcActivity.logger.debug("handler message: " + msg.what);
				switch (msg.what) {
				case 1:
					activity.showProgressDialog();

					break;
				case 2:
					activity.hideProgressDialog();
					break;
				case 17:
					ModuleLauncher.loadUrl(activity.webView, msg.getData());
					break;
				case 20:
					activity.playLeftRightTransition();
					break;
				case 22:
					activity.onBeforeStart();
					break;
				case 23:
					activity.onAfterStart();
					break;
				default:
					break;
				}
			}
			if (msg != null) {
				super.handleMessage(msg);
			}
		}

	}
