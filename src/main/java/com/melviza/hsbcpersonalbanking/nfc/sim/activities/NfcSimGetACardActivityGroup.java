package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;
import com.lannelor.mobilewalletapp.view.activity.LoadingDialogUtil;
import com.lannelor.mobilewalletapp.view.activity.GetACardActivityGroup;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

/**
 * NFC SIM specific get-a-card activity group.
 */
public class NfcSimGetACardActivityGroup extends GetACardActivityGroup {

	protected static final Logger log = new LevelLogger(NfcSimGetACardActivityGroup.class);
	
	/**
	 * Top margin of the fragment container, read in changeGetACardActivity
	 */
	protected int defaultMarginTop = 0;

	/**
	 * NFC SIM specific implementation to implement changeFragment.
	 * <br>
	 * The NFC SIM web view uses the whole container, other fragments keep the default top margin.
	 */
	@Override
	public void replaceFragment(Fragment fragment, boolean addBackStack) {
		
		log.debug("NfcSimGetACardActivityGroup changeFragment invoked");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragment instanceof NfcSimP2GWebViewFragment) {
			LinearLayout ll = (LinearLayout) findViewById(ViewIds.get_a_card_fragment);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			ll.setLayoutParams(lp);
		} else {
			LinearLayout ll = (LinearLayout) findViewById(ViewIds.get_a_card_fragment);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// override default top margin
			lp.setMargins(0, defaultMarginTop, 0, 0);
			ll.setLayoutParams(lp);
		}

		transaction.replace(ViewIds.get_a_card_fragment, fragment);

		if (!addBackStack) {
			transaction.addToBackStack((String) null);
		}

		try {
			transaction.commit();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		log.debug("ChangeFragment done");
	}
	
	/**
	 * Remembers the default top margin and shows the NFC SIM get-a-card page.
	 */
	@Override
	public void initGetACard() {
		log.debug(getClass().getName() + " changeNfcSimGetACardActivity()");

		LinearLayout ll = (LinearLayout) findViewById(ViewIds.get_a_card_fragment);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();

		// remember default marginTop in DP
		int marginTop = lp.topMargin;

		// save marginTop in DP
		defaultMarginTop = marginTop;

		log.debug("default marginTop in DP: {}", marginTop);

		NfcSimGetACardActivity newActivity = new NfcSimGetACardActivity();

		initFragment(newActivity);
	}

	/**
	 * NFC SIM extension: hides the P2G view of the main menu if it is active
	 */
	@Override
	public void logout() {
		log.debug(getClass().getName() + " - logout()" + mainMenuActivity.isP2GViewActive);

		LinearLayout ll = (LinearLayout) findViewById(ViewIds.get_a_card_fragment);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		
		lp.setMargins(0, defaultMarginTop, 0, 0);

		ll.setLayoutParams(lp);

		if (mainMenuActivity.isP2GViewActive) {
			mainMenuActivity.isP2GViewActive = false;

			mainMenuActivity.updateP2GVisibility();
		}
	}

	/**
	 * NFC SIM specific implementation to pop top fragment
	 */
	public void popTopActiveFragment2()
	{
		log.debug(getClass().getName() + " - popTopActiveFragment()");

		int fragmentCount = fragmentManager.getBackStackEntryCount();

		String topFragmentName = null;
		if (fragmentCount > 0) {
			topFragmentName = fragmentManager.getBackStackEntryAt(fragmentCount - 1).getName();
			Fragment fragment = fragmentManager.findFragmentByTag(topFragmentName);
			if (fragment != null) {
				log.debug("@@ found fragment: {}", fragment.getClass().getName());
			}

			log.debug("pop top fragment asynchronously");
			fragmentManager.popBackStack();

		}
	}

	/**
	 * NFC SIM specific implementation to pop top fragment immediately
	 */
	public void popTopActiveFragmentImmediate2() {
		log.debug(getClass().getName() + " - popTopActiveFragmentImmediate()");

		int fragmentCount = fragmentManager.getBackStackEntryCount();

		String topFragmentName = null;
		if (fragmentCount > 0) {
			topFragmentName = fragmentManager.getBackStackEntryAt(fragmentCount - 1).getName();
			Fragment fragment = fragmentManager.findFragmentByTag(topFragmentName);
			if (fragment != null) {
				log.debug("@@ found fragment: {}", fragment.getClass().getName());
			}

			log.debug("pop top fragment immediately");
			boolean isPopped = fragmentManager.popBackStackImmediate();
			log.debug("is popped? {}", isPopped);
		}
	}

	/**
	 * NFC SIM specific implementation to trigger logout.
	 * <br>
	 * Asks the main menu to confirm the logout of an open P2G session, otherwise goes back to HOME.
	 */
	public void triggerLogout2() {
		log.debug(getClass().getName() + " - triggerLogout() invoked from client pack");
		
		log.debug("MainMenuActivity.endSessionCallbackjs {}", MainMenuActivity.endSessionCallbackJs);

		if (NfcSimP2GWebViewFragment.getCurrentAction() == 5) {
			// nothing to do for action 5
		} else {
			if (NfcSimP2GWebViewFragment.getCurrentAction() == 0 || 
				NfcSimP2GWebViewFragment.getCurrentAction() == 4 || 
				MainMenuActivity.endSessionCallbackJs == null) {
				backToHome();
			} else {
				log.debug(getClass().getName() + " - confirm logout P2G session");

				mainMenuActivity.onLogoutClicked();
			}
		}
	}

	/**
	 * NFC SIM specific implementation to handle onBackPressed
	 * <br>
	 * Lets the current web view fragment handle back, otherwise goes back to HOME.
	 */
	@Override
	public void onBackPressed() {
		log.debug(getClass().getName() + " onBackPressed()");

		log.debug("MainMenuActivity.endSessionCallbackjs {}", MainMenuActivity.endSessionCallbackJs);

		if (MainMenuActivity.endSessionCallbackJs == null) {
			if (NfcSimP2GWebViewFragment.getCurrentAction() == 1) {
				if (NfcSimP2GWebViewFragment.getCurrentInstance() != null) {
					NfcSimP2GWebViewFragment.getCurrentInstance().runBackJs();
				} else {
					log.warn("NfcSimP2GWebViewFragment is null");
				}
			} else {
				backToHome();
			}
		} else {
			if (NfcSimP2GWebViewFragment.getCurrentInstance() != null) {
				NfcSimP2GWebViewFragment.getCurrentInstance().runBackJs();
			} else {
				log.warn("NfcSimP2GWebViewFragment is null");
			}
		}
	}

	/**
	 * NFC SIM specific implementation to go back to HOME page
	 */
	public void backToHome() {
		LoadingDialogUtil.dismissProgress();

		if (NfcSimP2GWebViewFragment.getCurrentAction() == 5) {
			popTopActiveFragment2();
		} else {
			log.debug(getClass().getName() + " - back to HOME");

			SharedValueNotifier.setSharedValue(
					ButtonNames.HOME_BUTTON);

			mainMenuActivity.finish();
		}
	}
}
