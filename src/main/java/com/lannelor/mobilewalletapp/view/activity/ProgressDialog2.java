package com.lannelor.mobilewalletapp.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

public class ProgressDialog2 extends Dialog {

	public Button actionButton;
	public TextView messageText;
	public TextView lowerText;
	public ProgressBar progressBar;
	private MainMenuActivity mainActivity;

	public ProgressDialog2(Context context) {
		super(context);

		setContentView(LayoutRes.dialog_progress);

		mainActivity = MainMenuActivity.instance;

		actionButton = (Button) findViewById(ViewIds.dialog_progress_btn);
		messageText = (TextView) findViewById(ViewIds.dialog_progress_text1);
		progressBar = (ProgressBar) findViewById(ViewIds.dialog_progress_bar1);
		lowerText = (TextView) findViewById(ViewIds.dialog_progress_lower_text1);

		Drawable drawable = context.getResources().getDrawable(
				ThemeManager.getThemeDrawableId("progress_bar"));

		progressBar.setIndeterminateDrawable(drawable);

		setCancelable(true);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	void setProgressValue(int progressValue) {
		messageText.setTypeface(mainActivity.typeface);
		progressBar.setProgress(progressValue);
	}

	void showErrorCode(int index, String errMsg) {
		// unknown error codes are reported as code 0
		if (index != 1
				&& index != 2
				&& index != 3
				&& index != 99) {

			index = 0;

		}
		String messageMsg = Localization.getLocalizedString(Localization.getLocale(),
				"PersoDownloadErrorCode" + index);

		if (index == 99
				&& errMsg != null) {
			String msg = "";
			if (errMsg.contains("An error has occured during the process")
					|| errMsg
							.contains("An error has occurred during the process")) {
				msg = "Ref:" + "D004";
			} else if (errMsg
					.contains("The requested NFCservice is not yet ready to be installed. "
							+ "Please contact the payment service provider")) {
				msg = "Ref:" + "D005";
			} else if (errMsg
					.contains("Please contact the payment service provider"
							+ " to enroll for the requested NFC service")) {
				msg = "Ref:" + "D006";
			} else if (errMsg
					.contains("Your SIM card does not have "
							+ "enough free space memory to install the NFC service")) {
				msg = "Ref:" + "D007";
			} else if (errMsg
					.contains("A SIM error has occured during the process")) {
				msg = "Ref:" + "D008";
			} else if (errMsg
					.contains("A communication error has occurred during the process. "
							+ "Please try again later")) {
				msg = "Ref:" + "D009";
			} else if (errMsg
					.contains("Please contact the payment service provider to enroll for the service")) {
				msg = "Ref:" + "D010";
			} else {
				msg = errMsg;
			}

			messageMsg += "(" + msg + ")";
		} else if (index == 1) {
			messageMsg += "(Ref:" + "D001" + ")";
		} else if (index == 2) {
			messageMsg += "(Ref:" + "D002" + ")";
		} else if (index == 3) {
			messageMsg += "(Ref:" + "D003" + ")";
		} else if (index == 0) {
			messageMsg += "(Ref:" + "D000" + ")";
		}

		messageText.setTypeface(mainActivity.typeface);
		messageText.setText(messageMsg);
	}

	void setActionClickListener(View.OnClickListener clickListener) {
		actionButton.setOnClickListener(clickListener);
	}

	void setMessageText(String message) {
		messageText.setTypeface(mainActivity.typeface);
		messageText.setText(message);
	}

	void setMessageGravity(int gravity) {
		messageText.setGravity(gravity);
	}

	void setLowerText(String message) {
		lowerText.setTypeface(mainActivity.typeface);
		lowerText.setText(message);
	}

}
