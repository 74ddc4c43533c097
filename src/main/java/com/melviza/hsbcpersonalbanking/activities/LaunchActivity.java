/*
 * Runs the launch screen. It initializes the application and startup code, finishes early when it
 * is a duplicate launcher entry, reads the category and entityId extras, shows the loading
 * background and starts an entity load when one is needed. On each start it either schedules
 * LaunchPushTask right away when the cached image key is non-blank, or runs ImagePrepareTask
 * first. That task's callback arrives through handleCallback with PREPARE_IMAGE_TASK_ID, and
 * onImagePrepared then schedules the same push task whether or not preparation succeeded.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.task.ImagePrepareTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.p2p.P2pUriParser;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Locale;
import java.util.Timer;

public class LaunchActivity extends HSBCActivity implements ActivityCallback {
	/**
	 * Ties ImagePrepareTask's completion to its case in handleCallback.
	 */
	public static final int PREPARE_IMAGE_TASK_ID = 11;
	static final org.slf4j.Logger LOG = new ClassLogger(LaunchActivity.class);

	/**
	 * Captured once when the class loads, so later changes to the default locale are not
	 * reflected.
	 */
	public static final java.util.Locale DEFAULT_LOCALE = Locale.getDefault();
	private ImageView loadingImage;

	String category = null;
	String entityId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (HSBCMain) getApplication();
		app.ensureInitialized();
		super.onCreate(savedInstanceState);
		
		setTimeoutEnabled(false);
		AppStartup.initialize(this);
		
		// When no entity load is needed, 2 is stored under "lastNetAccess" in the private
		// preferences and committed synchronously before the launch continues.
		if(!EntityLoader.needsEntityLoad(this)){
			SharedPreferences prefs = this.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putLong("lastNetAccess", 2);
			e.commit();
		}
		
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			// A launcher MAIN intent reaching an activity that is not the task root finishes at
			// once, so a second launch copy does not start on top of an existing task. Other
			// intents continue.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				LOG.debug("Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		} else {
			LOG.debug("is the root.");
		}

		app = (HSBCMain) getApplication();
		setContentView(R.layout.launch_activity);
		Bundle extras = getIntent().getExtras();
		
		// category and entityId stay null when the intent has no extras or lacks those keys.
		if (extras != null) {
			category = extras.getString("category");
			entityId = extras.getString("entityId");
		}

		loadingImage = (ImageView) findViewById(R.id.loading_bg);
		ActivityTracker.loadBackground(loadingImage, this);
		
		// Entities load only when the application allows it and EntityLoader reports that a load
		// is still needed.
		if(app.canLoadEntities() && EntityLoader.needsEntityLoad(this)){
			EntityLoader loader = new EntityLoader(this);
			loader.loadEntitiesDefault();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DensityUtil.releaseImage(loadingImage);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A non-blank cached value means the image was already prepared, so the push task is
		// scheduled without running ImagePrepareTask again.
		if (StringUtils.isNotBlank(new PrefsHelper(
				this).getString(ImagePrepareTask.getCacheKey(this)))) {
			scheduleLaunchPushTask();
		} else {
			ImagePrepareTask prepareTask = new ImagePrepareTask(this, this,
					PREPARE_IMAGE_TASK_ID);
			this.addTask(prepareTask);
			prepareTask.execute(new Void[0]);
		}
	}

	private void scheduleLaunchPushTask() {
		LaunchPushTask task = new LaunchPushTask(this);
		// The daemon Timer runs the task once, 500 ms later, on the timer's own background thread
		// and not on the UI thread.
		new Timer(true).schedule(task, 500L);
	}

	/**
	 * For a valid P2P URI in the intent data, writes the flag and the URI into the given bundle
	 * and returns true. The bundle must be non-null whenever such a URI is present; otherwise
	 * returns false without touching it.
	 */
	boolean handleP2pPayment(Bundle savedInstanceState){
	    boolean p2ppayment = false;
	    Intent intent = getIntent();
	    Uri p2pUri = intent.getData();
	    if(p2pUri != null){
	    	LOG.debug("p2p uri:" + p2pUri.toString());
		    if(P2pUriParser.isValidP2pUri(p2pUri)){
			    LOG.debug("p2p p2ppayment1:true");
			    savedInstanceState.putBoolean("p2p_payment", true);
			    savedInstanceState.putParcelable("p2p_payment_uri", p2pUri);
			    p2ppayment = true;
		    }
	    }
	    return p2ppayment;
	}
	
	public void onImagePrepared(ImagePrepareTask task) {
		// Only result code 0 is logged as success, but either outcome schedules the push task, so
		// a failed preparation does not stop the launch.
		if (task.getResultCode() == 0) {
			LOG.debug("cached image prepare success!");
		} else {
			LOG.debug("cached image prepare fail!");
		}
		scheduleLaunchPushTask();
	}

	@Override
	public void handleCallback(CallbackTask task,int taskID) {
		// The base callback runs first, and then only PREPARE_IMAGE_TASK_ID is handled. An
		// exception from onImagePrepared is logged and shows dialog 4 instead of propagating.
		super.handleCallback(task, taskID);
		switch (taskID) {

		case PREPARE_IMAGE_TASK_ID:
			try {
				onImagePrepared((ImagePrepareTask) task);
			} catch (Exception ex) {
				showDialog(4);
				LOG.error("task error", ex);
			}
			break;

		}
	}
}
