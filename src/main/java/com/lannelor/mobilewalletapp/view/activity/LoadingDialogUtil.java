/*
 * Shows and dismisses one non-cancelable, indeterminate progress dialog with an optional message
 * line. showProgress builds the dialog and records it in a static slot. dismissProgress closes
 * whatever is recorded there and clears the slot, so the two calls work as a pair. onCreate
 * inflates the custom layout and fills or hides the message view.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.StyleRes;
import com.brivarex.nfc.log.LevelLogger;

public class LoadingDialogUtil extends ProgressDialog {

	protected static final Logger log = new LevelLogger(LoadingDialogUtil.class);

	// the progress dialog currently shown, if any
	private static AlertDialog currentDialog;

	private String message;

	public static void showProgress(Activity context, String message) {
		log.debug("show custom progress dialog {}", message);
		LoadingDialogUtil dialog = new LoadingDialogUtil(context, message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(true);
		dialog.show();
		// A second showProgress overwrites the slot, so only the latest dialog can later be closed
		// through dismissProgress.
		currentDialog = dialog;
	}

	public static void dismissProgress() {
		log.debug("dismissing custom progress dialog ...");
		try {
			if (currentDialog != null && currentDialog instanceof  LoadingDialogUtil) {
				log.debug("done dismissed");
				currentDialog.dismiss();
			}
		}
		catch(Throwable tr) {
			log.error(tr.getMessage(), tr.getStackTrace());
		}
		finally {
			// Cleared in finally, so a dismiss that throws still leaves no old reference behind.
			currentDialog = null;
		}
	}

	public LoadingDialogUtil(Context context, String message) {
		super(context, StyleRes.dialog_not_dim);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.loading_dialog_progress);
		TextView messageView = (TextView) findViewById(ViewIds.message_view);
		// A null or empty message sets the text view to GONE rather than leaving a blank line.
		if (message != null && message.length() > 0) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}
}
