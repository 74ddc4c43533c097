/*
 * Base activity shared by the app's screens. onCreate counts live instances in the static
 * activityCount, makes sure a navigator factory exists and creates the navigator. It then runs
 * processIntent when an AppletRegistry instance exists. onResume attaches the navigator and checks
 * NFC and airplane mode. loadEngine and loadPinManager run loader tasks on one shared background
 * thread and block the caller on a latch, then return the field the loader fills.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.PinManager;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.view.ActivityNavigator;
import com.lannelor.mobilewalletapp.view.DefaultNavigatorFactory;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.device.DeviceSettings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MmppuiActivity extends FragmentActivity {
	protected static final Logger log = new LevelLogger(MmppuiActivity.class);

	/**
	 * A single static thread shared by every subclass instance, so loader tasks run one at a time.
	 * Calling loadEngine or loadPinManager from a task on this executor would wait forever,
	 * because its loader queues behind the caller.
	 */
	private static final Executor executor = Executors
			.newSingleThreadExecutor();

	private ActivityNavigator navigator;
	protected PinManager pinManager;

	MessageDialog dialog;
	protected ActiveEngine activeEngine;

	/**
	 * Stays false until a resume finds NFC on and airplane mode off. Only after that do the checks
	 * show warning dialogs, so a first failing check is silent.
	 */
	boolean checksEnabled = false;
	
	/**
	 * Shared by all subclasses: raised in onCreate and lowered in onDestroy, with
	 * onLastActivityDestroyed called when it returns to 0.
	 */
	public static int activityCount;

	public void showToast(final int msgId, final boolean isShort) {
		// The values 0 and 1 match Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
		final int length = isShort ? 0 : 1;
		runOnUiThread(new ToastResIdRunnable(this, msgId, length));
	}

	protected boolean checkNfc() {
		if (!isNfcEnabled()) {
			// The warning also waits until the splash on MainMenuActivity.instance is hidden; the
			// result is false either way.
			if (checksEnabled && !MainMenuActivity.instance.isSplashVisible)
				showOkDialog(Localization.getLocalizedString(
						Localization.getLocale(), "WarningNFCDisabled"));
			return false;
		} else
			return true;
	}

	protected boolean checkAirplaneMode() {
		if (DeviceSettings.isAirplaneModeOn(getApplicationContext())) {
			log.info("Air Plane mode is enabled");
			if (checksEnabled
					&& !MainMenuActivity.instance.isSplashVisible) {
				showOkDialog(Localization.getLocalizedString(
						Localization.getLocale(),
						"WarningAirplaneModeEnabled"));
			}
			// Returns true when airplane mode is on, the opposite sense from checkNfc.
			return true;
		} else {
			log.info("Air Plane mode is NOT enabled");
		}
		return false;
	}

	public ActiveEngine getActiveEngine() {
		return loadEngine(ConfigStore.getInstance().getImei());
	}

	protected void initUiComponents() {
		log.debug("Initializing UI components ...");
	}

	protected void processIntent() {
		Intent intent = this.getIntent();
		String action = intent.getAction();
		log.debug("Process intent - action: " + action);
	}

	protected boolean isNfcEnabled() {
		NfcManager manager = (NfcManager) this
				.getSystemService(Context.NFC_SERVICE);
		NfcAdapter adapter = manager.getDefaultAdapter();

		// A device without NFC has no default adapter, so null counts as disabled.
		if (adapter != null && adapter.isEnabled()) {
			log.info("NFC is enabled");
			return true;

		}
		log.info("NFC is not enabled");
		return false;
	}

	public void showAlert(final String title, final String alertMessage) {
		new Thread(new AlertRunnable(this, this, title, alertMessage)).start();
	}

	public void showToast(final String msgId, final boolean isShort) {
		final int length = isShort ? 0 : 1;
		runOnUiThread(new ToastTextRunnable(this, msgId, length));
	}

	public ActiveEngine loadEngine(final String imei) {
		// Cleared first, so a loader that sets nothing returns null instead of an earlier engine.
		// If the wait is interrupted, the thread's interrupt flag is restored and whatever the
		// field holds is returned.
		activeEngine = null;
		final CountDownLatch latch = new CountDownLatch(1);
		executor.execute(new EngineLoader(this, imei, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return activeEngine;
	}

	public PinManager loadPinManager(final String imei) {
		pinManager = null;
		final CountDownLatch latch = new CountDownLatch(1);
		executor.execute(new HasEngineLoader(this, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return pinManager;
	}
	
	public void showOkDialog(final String text) {
		runOnUiThread(new OkDialogShower(this, this, text));
	}

	protected void onLastActivityDestroyed(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activityCount++;
		checksEnabled = false;		
		log.debug("!= onCreate Count = " + activityCount + ", Activityname = " + this.getClass().getName());				
		
		if(navigator == null){
		try{
		   // When getInstance throws, the default factory is installed. The finally block creates
		   // the navigator in both cases, once per activity object.
		   ViewControllerFactory.getInstance();
		} catch (Exception e){    			
			log.debug("instantiate View Controller...");
			ViewControllerFactory.setInstance(new DefaultNavigatorFactory());
		} finally {		
			navigator = (ActivityNavigator) ViewControllerFactory.getInstance().createController();
			log.debug("View Controller ready.");		
		}
		}	
		
		if (AppletRegistry.getInstance() != null)
			processIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		activityCount--;
		log.debug("!= onDestroy Count = " + activityCount + ", Activityname = " + this.getClass().getName());	
		if(activityCount==0){
			onLastActivityDestroyed();
		}
		
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		navigator.attach(this, false);
		
		// If NFC is off, the airplane check is skipped by short-circuit evaluation. Either failure
		// returns before checksEnabled is set; for example, NFC off on the first resume leaves the
		// checks silent.
		if(!checkNfc() || checkAirplaneMode())
		{
			return;
		}		
		else if (!checksEnabled) {
			//if we are here, NFC and AirplaneMode checks work fine, activate them 
			checksEnabled = true;
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

}
