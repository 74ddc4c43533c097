/*
 * Shows a function-unavailable screen that reuses the download-error layouts. The title and
 * message come from localized labels, the cancel button is hidden, and the retry button acts as a
 * single OK button. Back finishes the screen with the left-right transition, and the background
 * image is reloaded on a configuration change and released on destroy.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;

public class FuncErrorActivity extends HSBCActivity {
	private ImageView backgroundView;

	@Override
	public void onBackPressed() {
		finish();
		playLeftRightTransition();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// The background is reloaded so it matches the new configuration delivered to this
		// callback.
		ActivityTracker.loadBackground(backgroundView, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The landscape layout is used only when the device is in landscape and orientation
		// changes are supported.
		if (isLandscapeMode() && isOrientationChangeSupported())
			setContentView(R.layout.resource_download_error_new);
		else
			setContentView(R.layout.resource_download_error);

		// content holds the title label, not the message.
		String content = RegionalConfigUtil.getLabel(this, localisedString, null,
				"functionUnavailableTitle", language);
		String message = RegionalConfigUtil.getLabel(this, localisedString, null,
				"functionUnavailableMessage", language);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView contentView = (TextView) findViewById(R.id.tv_message);
		titleView.setText(content);
		contentView.setText(message);

		Button retryButton = (Button) findViewById(R.id.retry_button);
		Button cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
		cancelButton.setVisibility(View.GONE);
		retryButton.setText(okText);
		// The retry button carries the shared OK text, and FuncErrorActivityClickListener handles
		// its click.
		retryButton.setOnClickListener(new FuncErrorActivityClickListener(this));
		backgroundView = (ImageView) findViewById(R.id.imageViewBG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DensityUtil.releaseImage(backgroundView);
	}
}
