/*
 * Shows a failed-download screen with a localized title, message, retry button and optional cancel
 * button. onCreate builds the screen and reads the error type from the launching intent.
 * createErrorDialog clears the download state and returns a no-retry result to the caller. Back
 * opens dialog 7 instead of leaving.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import org.slf4j.Logger;

public class ErrorActivity extends HSBCActivity
{
	static final Logger logger = new ClassLogger(ErrorActivity.class);
	Button retryButton;
	/**
	 * Read from the "errorData" extra in onCreate and left at -1 when the extra is absent; only
	 * the value 2 changes what createErrorDialog does.
	 */
	int errorType = -1;
	private HSBCMain app2;
	String version;
	
	@Override
	public void onBackPressed()
	{
		// block back action
		showDialog(7);
	}
	
	public void createErrorDialog()
	{	
		// Clearing the extra hosts and the prepare counters lets a later download attempt start
		// from an empty state.
		app2.extraHosts.clear();
		ResourcePrepareManager manager = ResourcePrepareManager.getInstance();
		manager.resetCounters();
		Intent i = new Intent();
		// RESULT_OK with retry set to false lets the caller tell this exit apart from a retry.
		i.putExtra("retry", false);
		this.setResult(Activity.RESULT_OK, i);
		finish();
		playLeftRightTransition();
		
		// For type 2, when the flow did not start from a button, modules are reset and the country
		// selector opens; other types only finish.
		if( this.errorType == 2 )
		{
			if(!manager.isFromButton())
			{
				HSBCMain app1 = (HSBCMain) this.app2;
				ModuleLauncher.resetModules(app1);
				goToCountrySelector();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// When isApplicationAlive reports true, the app is restarted and none of the views below
		// are set up.
		if( this.isApplicationAlive() )
		{
			this.restartApplication();
		}
		else
		{
			
			if(isLandscapeMode() && isOrientationChangeSupported())
			{
				setContentView(R.layout.resource_download_error_new);
			}
			else
			{
				setContentView(R.layout.resource_download_error);
			}
			
			app2 = (HSBCMain) getApplication();
			
			version = app2.getRegionalConfig().getVersion();
			
			
			String content = RegionalConfigUtil.getLabel(this, this.localisedString, null,
				"downloadError", this.language);
			String retryDownloadText = RegionalConfigUtil
					.getLabel(this, this.localisedString, null,
							"downloadErrorRetry", this.language);
			String title = RegionalConfigUtil.getLabel(this, localisedString, null,
					"downloadErrorTitle", language);
			Intent intent = this.getIntent();
			this.errorType = intent.getIntExtra(
					"errorData",
					-1);
			TextView titleView = (TextView) findViewById(R.id.tv_title);
			TextView contentView = (TextView) findViewById(R.id.tv_message);
			
			titleView.setText(title);
			contentView.setText(content);
			
			retryButton = (Button) findViewById(R.id.retry_button);
			retryButton.setText(retryDownloadText);
			retryButton.setOnClickListener(new RetryClickListener(this));
			
			Button canelBtn = (Button) findViewById(R.id.dialog_button_cancel);
			canelBtn.setText(cancelText);
			canelBtn.setOnClickListener(new CancelClickListener(this));
			
			// Cancel is hidden for a version string with this prefix; otherwise it is shown only
			// when the prepare manager allows skipping the prepare step.
			if(!StringUtils.isEmpty(version) && version.startsWith("HSBCnet"))
			{
				canelBtn.setVisibility(View.GONE);
			}
			else
			{
				if(ResourcePrepareManager.getInstance().canSkipPrepare())
				{
					canelBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					canelBtn.setVisibility(View.GONE);
				}
			}
			
			ActivityTracker.track(this);
		}
	}
}
