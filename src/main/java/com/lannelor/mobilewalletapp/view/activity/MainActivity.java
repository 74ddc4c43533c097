/*
 * Entry activity that turns its launching intent into an EngineSlot and hands it to
 * MainEngine.initApplication. NFC transaction intents in the GSMA 3.0 or 4.1 form get slot index 1
 * and an EngineEventImpl built from the intent's data and hex-encoded AID. Every other action gets
 * index 0. processIntent runs from the base onCreate and again for each new intent.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.engine.EngineSlot;
import com.lannelor.mobilewalletapp.engine.impl.EngineEventImpl;
import com.lannelor.mobilewalletapp.engine.main.MainEngine;
import com.lannelor.mobilewalletapp.support.AndroidUtils;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.log.LevelLogger;

public class MainActivity extends MmppuiActivity {
	public static MainActivity instance;

	protected static final Logger log = new LevelLogger(MainActivity.class);

	ImageView splashImage;
	boolean resumedOnce;

	int state = 1;

	Handler handler = new Handler();
	Handler resumeHandler = new Handler();

	protected void initEngine(EngineSlot engineSlot) {
		MainEngine.initApplication(engineSlot);
	}

	@Override
	protected void processIntent() {
		log.debug("--> Test Main processIntent");
		
		Intent intent = this.getIntent();

		String action = intent.getAction();
		EngineSlot engineSlot = new EngineSlot();

		switch (this.getActionType(action)) {
		case 0:
			engineSlot.setIndex(0);
			break;

		case 1:
			engineSlot.setIndex(1);
			byte[] aidData = null;
			String aidStr = "";

			// The extra keys depend on which action arrived: android.nfc keys for GSMA 3.0 and
			// com.gsma keys for 4.1. The AID bytes are hex-encoded for the engine event.
			if ("android.nfc.action.TRANSACTION_DETECTED".equals(action)) {
				log.debug("device supports GSMA 3.0");
				aidData = intent.getByteArrayExtra("android.nfc.extra.DATA");
				aidStr = ByteUtils.toHexString(intent
						.getByteArrayExtra("android.nfc.extra.AID"));
			} else if ("com.gsma.services.nfc.action.TRANSACTION_EVENT".equals(action)) {
				log.debug("device supports GSMA 4.1");
				aidData = intent.getByteArrayExtra("com.gsma.services.nfc.extra.DATA");
				aidStr = ByteUtils.toHexString(intent
						.getByteArrayExtra("com.gsma.services.nfc.extra.AID"));
			}

			final EngineEventImpl engine = new EngineEventImpl(aidData, aidStr);
		
			engineSlot.setIndex(1);
			engineSlot.setEngine(engine);
			break;

		case 2:
			engineSlot.setIndex(2);
			break;

		case 3:
			engineSlot.setIndex(3);
			break;

		case 4:
			engineSlot.setIndex(4);
			break;

		default:
			break;
		}

		this.initEngine(engineSlot);
	}

	/**
	 * Returns 1 only for the two NFC transaction actions and 0 for anything else.
	 */
	public int getActionType(String action) {

		// check intent string for action details
		if (action.equals("android.nfc.action.TRANSACTION_DETECTED")
				|| action.equals("com.gsma.services.nfc.action.TRANSACTION_EVENT")) {
			log.debug("Action Type is NFC");
			return 1;
		}

		return 0;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// super.onCreate may already call processIntent, before instance, the app context and the
		// localization bundle below are set.
		super.onCreate(bundle);
		
		log.debug("--> Test Main onCreate");

		instance = this;

		AndroidUtils.setAppContext(this.getApplicationContext());

		Localization.setBundleName("com.lannelor.mobilewalletapp.localization.Localizable-string");

		log.debug("--> Test Main onCreate end");
	}

	@Override
	protected void onDestroy() {
		log.debug("--> Test Main onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// Cleared so that the resume following this intent counts as the first one and does not
		// finish the activity.
		resumedOnce = false;

		this.setIntent(i);
		this.processIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first resume only sets resumedOnce; a later resume with no new intent in between
		// finishes the activity. For example, launching, leaving and returning closes it.
		if (resumedOnce) {
			finish();
		} else if (!resumedOnce)
			resumedOnce = true;
	}
}
