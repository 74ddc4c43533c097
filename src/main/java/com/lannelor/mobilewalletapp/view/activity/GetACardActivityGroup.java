/*
 * Hosts the get-a-card flow as an activity whose single container swaps fragments. onCreate stores
 * the instance and fragment manager in static fields, then loads GetACardActivity first. The
 * static changeFragment and initFragment let fragments switch the content without holding a
 * reference to the activity. MainMenuActivity.isP2GViewActive records whether a web view fragment
 * is showing, and that flag decides what the back key does.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.brivarex.nfc.log.LevelLogger;

public class GetACardActivityGroup extends MmppuiActivity {
	public static GetACardActivityGroup instance;
	public static FragmentManager fragmentManager;

	protected static final Logger log = new LevelLogger(GetACardActivityGroup.class);

	public MainMenuActivity mainMenuActivity;

	MessageDialog dialog;

	public GetACardActivityGroup() {
	}

	public static void changeFragment(Fragment replace) {
		log.debug("GetACardActivityGroup changeFragment()");
		// The web view is detected by class name, so any fragment whose name contains
		// P2GWebViewActivity or P2GWebViewFragment counts. The flag and visibility are updated
		// before the swap is posted to the UI thread.
		Boolean isWebViewFragment = replace.getClass().getName()
				.contains("P2GWebViewActivity")
				|| replace.getClass().getName().contains("P2GWebViewFragment");

		if(isWebViewFragment) {
			MainMenuActivity.instance.isP2GViewActive = true;
			MainMenuActivity.instance.updateP2GVisibility();
		} else {
			MainMenuActivity.instance.isP2GViewActive = false;
			MainMenuActivity.instance.updateP2GVisibility();
		}

		MainMenuActivity.instance.runOnUiThread(new FragmentRefreshRunnable(replace));
	}

	public static void initFragment(Fragment replace) {
		log.debug("GetACardActivityGroup initFragment()");
		// Relies on the static instance, so onCreate must have run first; these initial screens
		// are kept off the back stack.
		instance.replaceFragment(replace, true);
	}

	public void replaceFragment(Fragment fragment, boolean skipBackStack) {
		log.debug("ChangeFragment invoked");
		final FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.replace(ViewIds.get_a_card_fragment, fragment);

		// With skipBackStack false, the replacement is added to the back stack, so the base back
		// handling can return to the previous fragment.
		if (!skipBackStack) {
			ft.addToBackStack(null);
		}

		// A failing commit is only logged, and the replacement is not applied.
		try {
			ft.commit();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		log.debug("ChangeFragment done");
	}

	public void initGetACard() {
		log.debug(this.getClass().getName() + " changeNfcSimGetACardActivity()");
		initFragment(new GetACardActivity());
	}

	public void handleBack() {
		// Back while the web view is active logs out. Otherwise the activity finishes only when
		// settingState is 0, and any other state ignores back.
		if (mainMenuActivity.isP2GViewActive)
			mainMenuActivity.onLogoutClicked();
		else {
			if (mainMenuActivity.settingState == 0)
				MainMenuActivity.finishWithTransition();
		}
	}

	public void logout() {
		log.debug(this.getClass().getName() + " - logout");
		if(mainMenuActivity.isP2GViewActive){
			mainMenuActivity.isP2GViewActive = false;
			mainMenuActivity.updateP2GVisibility();
		}
		mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
		// Calls the base back handling directly, because this class's onBackPressed would route
		// straight back into handleBack.
		super.onBackPressed();
	}

	public void resetFragments() {
		// Uses the activity's own manager rather than the static one. It removes the current
		// fragment, if any, and then sets a fresh GetACardActivity with no back stack entry.
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		final Fragment currentFrag = getSupportFragmentManager().findFragmentById(ViewIds.get_a_card_fragment);
		if (currentFrag != null) {
			ft.remove(currentFrag);
		}

		try {
			ft.commit();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		GetACardActivity getACardActivity = new GetACardActivity();
		initFragment(getACardActivity);
	}

	@Override
	public void onBackPressed() {
		log.debug(this.getClass().getName() + " onBackPressed()");
		this.handleBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.debug(this.getClass().getName() + " onCreate()");
		super.onCreate(savedInstanceState);
		// instance and fragmentManager must be set before initGetACard, which reaches
		// replaceFragment through them; setContentView supplies the container that gets replaced.
		instance = this;
		mainMenuActivity = MainMenuActivity.instance;	
		setContentView(LayoutRes.get_a_card_fragment_layout);

		fragmentManager = getSupportFragmentManager();
		ActivityHolder.cardGroupActivity = this;
		this.initGetACard();
	}

	@Override
	protected void onDestroy() {
		log.debug("--> Test GetACard onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		log.debug("--> Test GetACard onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		log.debug("--> Test GetACard onStop");
		super.onStop();
	}
}
