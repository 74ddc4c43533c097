/*
 * Specializes the wallet main menu for the SIM-based NFC flow. The set*Fragment hooks supply the
 * NfcSim variants of the settings, PIN, passcode and web-view fragments. The back, logout and
 * resume handlers route by the shared action code that NfcSimP2GWebViewFragment reads and writes
 * through P2GWebViewActivity. That code, together with endSessionCallback, decides whether to run
 * the page's back script, leave to home, or fall back to the parent behaviour. onResume
 * re-registers the connectivity receiver, forces passcode entry again after the activity was
 * stopped, and asks once to become the default payment app before closing on a second refusal.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TabHost;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.support.AndroidUtils;
import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;
import com.lannelor.mobilewalletapp.view.activity.LoadingDialogUtil;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.lannelor.mobilewalletapp.view.activity.MmppuiActivity;
import com.lannelor.mobilewalletapp.view.activity.P2GWebViewActivity;
import com.lannelor.mobilewalletapp.view.activity.TransactionListActivity;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.imei.ImeiUpdater;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;

import java.io.IOException;

public class NfcSimMainMenuActivity extends MainMenuActivity {
      
    protected static final Logger log = new LevelLogger(NfcSimMainMenuActivity.class);
    /**
     * Set after the first default-payment request. A later resume that still finds the app is not
     * the default then goes home instead of asking again. It is an instance field, so a recreated
     * activity starts at false and asks again.
     */
    protected boolean defaultPaymentPrompted = false;
    
	/**
	 * Like the other set*Fragment overrides, this only stores the NfcSim variant in the inherited
	 * field. Nothing is shown here.
	 */
	@Override
	protected void setSettingsFragment() {
		log.debug(this.getClass().getName() + "setSettingsFragment");
		this.settingsFragment = new NfcSimSettingsActivity();
	}

	@Override
	protected void setPinMaintenanceFragment() {
		log.debug(this.getClass().getName() + " SetPinMaintenanceFragment");
		this.pinMaintenanceFragment = new NfcSimSettingsPINMaintenanceActivity();
	}
    
	/**
	 * With no end-session callback there are three cases. A PIN reset started from the transaction
	 * list pops the top back-stack entry at once and clears its flag. A visible web view at
	 * settingState 0, with a passcode manager in mode 3, swaps the settings area for the
	 * locked-PIN screen. Anything else goes to the parent. With a callback pending, the session is
	 * torn down locally instead.
	 */
	@Override
	public void logoutP2G() {
        if (endSessionCallback == null) {
            if (resetPinFromTxListState) {
                showSplash();
                resetPinFromTxListState = false;
            }
            else if (isP2GViewActive && settingState == 0 && instance.passcodeManager != null && instance.passcodeManager.isMode3()) {
                // The removal and the replacement are committed as two separate transactions. Each
                // commit is guarded, so one that throws (for example after the state was saved) is
                // only logged and the method carries on.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment p2gViewFragment = getSupportFragmentManager().findFragmentById(ViewIds.setting_layout);
                if (p2gViewFragment != null) {
                    fragmentTransaction.remove(p2gViewFragment);
                }
                try {
                    fragmentTransaction.commit();
                }
                catch(Exception e) {
                    log.error(e.getMessage(), e);
                }
                
                // Puts the locked-PIN screen into the settings container and hides the main and
                // tab areas, so only that screen stays visible.
                FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                fragmentTransaction1.replace(ViewIds.setting_layout, new NfcSimPinLockedFragment());
                try {
                    fragmentTransaction1.commit();
                }
                catch(Exception e) {
                    log.error(e.getMessage(), e);
                }
                mainLayout.setVisibility(View.GONE);
                tabMenuLayout.setVisibility(View.GONE);
                // A value of 1 marks the reset-PIN path. NfcSimP2GWebViewFragment.onResume sets
                // the payments header only while this is 0.
                resetPinState = 1;
                log.debug("@@ changeFragmentForTransactionList - resetPinState? {}", resetPinState);
            }
            else {
                super.logoutP2G();
            }
        }
        else {
            // Callback pending: hide logout and settings, and mark the web view inactive. Then
            // show a progress dialog, run the queued script, and wipe the cookies, cache and
            // history of the shared web view, so the next page starts with no earlier session
            // data.
            logoutButton.setVisibility(View.GONE);
            isP2GViewActive = false;
            updateP2GVisibility();
            settingButton.setVisibility(View.GONE);
            log.debug("@@ settingState {}", NfcSimP2GWebViewFragment.getCurrentAction());
            if (NfcSimP2GWebViewFragment.getCurrentAction() == 2) {
                settingButton.setVisibility(View.GONE);
            }
            log.debug(this.getClass().getName() + " - logoutP2G");
            log.debug("@@ settingState {}", settingState);
            log.debug("@@ verPinState {}", verPinState);
            log.debug("@@ resetPinState {}", resetPinState);
            log.debug("@@ resetPinFromTxListState {}", resetPinFromTxListState);
            LoadingDialogUtil.showProgress(this, "");
            this.runPendingJs();
            log.debug("clear cookies logout");
            CookieManager.getInstance().removeAllCookie();
            P2GWebViewActivity.webView.clearCache(true);
            P2GWebViewActivity.webView.clearHistory();
            P2GWebViewActivity.pageLoading = false;    
        }
	}
	
	@Override
	protected void setPasscodeFragment(Bundle arguments) {
		log.debug(this.getClass().getName() + " setPasscodeFragment");
		this.pinInputFragment = new NfcSimPinInputWalletActivity();
		this.pinInputFragment.setArguments(arguments);
	}

	/**
	 * Fragments of type NfcSimP2GWebViewFragment replace the main menu container; every other
	 * fragment replaces the settings container.
	 */
	@Override
	public void changeFragment3(Fragment fragment, boolean addToBackStack) {
		log.debug(this.getClass().getName()+" - changeFragment()");
		FragmentTransaction transaction = instance.fragmentManager.beginTransaction();
		if (fragment instanceof NfcSimP2GWebViewFragment) {
		    transaction.replace(ViewIds.main_menu_layout, fragment);
		}
		else {
		    transaction.replace(ViewIds.setting_layout, fragment);
		}
		if(!addToBackStack) {
			transaction.addToBackStack((String)null);
		}
		try {
			transaction.commit();
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		// settingState rises once per call, whatever the commit did. setEligibilityProperty lowers
		// it when it returns to the first tab, and logoutP2G and onResume test it against 0.
		instance.settingState++;
		log.debug("@@ changeFragment - settingState? {}", instance.settingState);
	}

	/**
	 * The top entry is looked up by its name used as a tag, and only for logging. The pop is
	 * asynchronous, so the fragment is still present when this returns. With an empty back stack
	 * (count 0) nothing happens.
	 */
	public void routeByCardState() {
		log.debug(this.getClass().getName() + " - popTopActiveFragment()");
		int num = fragmentManager.getBackStackEntryCount();
		if (num > 0) {
		    String name = fragmentManager.getBackStackEntryAt(num - 1).getName();
			Fragment topFragment = fragmentManager.findFragmentByTag(name);
			if (topFragment != null) {
				log.debug("@@ found fragment: {}",topFragment.getClass().getName());
			}
			log.debug("pop top fragment asynchronously");
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Same lookup as routeByCardState, but popBackStackImmediate removes the top fragment before
	 * returning. logoutP2G calls this before clearing resetPinFromTxListState.
	 */
	public void showSplash() {
        log.debug(this.getClass().getName() + " - popTopActiveFragmentImmediate()");
		int num = fragmentManager.getBackStackEntryCount();
		if (num > 0) {
            String name = fragmentManager.getBackStackEntryAt(num - 1).getName();
            Fragment topFragment = fragmentManager.findFragmentByTag(name);
            if (topFragment != null) {
                log.debug("@@ found fragment: {}",topFragment.getClass().getName());
            }
			log.debug("pop top fragment immediately");
			boolean isPop = fragmentManager.popBackStackImmediate();
			log.debug("is popped? {}", isPop);
		}
	}

	/**
	 * Without an end-session callback, action 2 restores the header bar and runs the parent back
	 * handling without logging out. Actions 0 and 4, and every other code, leave to home through
	 * showNetworkUnavailableDialog. With a callback pending, the main menu's logout is triggered
	 * instead.
	 */
	public void showUiccNotSupportedDialog() {
	    log.debug(this.getClass().getName() + " - triggerLogout() invoked from client pack");
	    log.debug("MainMenuActivity.endSessionCallbackjs {}", endSessionCallback);
        if (endSessionCallback == null) {
            if (NfcSimP2GWebViewFragment.getCurrentAction() == 0 || NfcSimP2GWebViewFragment.getCurrentAction() == 4) {
                showNetworkUnavailableDialog();
            }
            else if (NfcSimP2GWebViewFragment.getCurrentAction() == 2) {
                MainMenuActivity.instance.showHeaderBar();
                log.debug(this.getClass().getName() + " - back to previous screen without logout");
                super.onBackPressed();
            }
            else {
                showNetworkUnavailableDialog();
            }
        }
        else {
            log.debug(this.getClass().getName() + " - confirm logout P2G session");  
            MainMenuActivity.instance.onLogoutClicked();
        }
	}
	
	/**
	 * Shows no dialog. It dismisses any progress, publishes the home button as the shared value
	 * and finishes the main menu instance; the other handlers use it as their way back to home.
	 */
	public void showNetworkUnavailableDialog() {
	    log.debug(this.getClass().getName() + " - back to HOME");
	    LoadingDialogUtil.dismissProgress();	    
	    SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);
        instance.finish();
	}
	
	@Override
	public void setWebviewFragment(Bundle arguments) {
	    log.debug(this.getClass().getName() + "setWebviewFragment");
	    this.p2gFragment = new NfcSimP2GWebViewFragment();
	    this.p2gFragment.setArguments(arguments);
	}
	
    /**
     * Without a callback: actions 0 and 4 go home, action 2 asks the live web-view fragment to run
     * its back script, and any other code (including NO_ACTION) uses the parent handler. With a
     * callback: action 6 is first rewritten to 2 and then the parent handler runs; any other code
     * runs the page's back script.
     */
    @Override
    public void onBackPressed () {
        log.debug(this.getClass().getName() + " onBackPressed()");
        log.debug("MainMenuActivity.endSessionCallbackjs {}", endSessionCallback);
        if (endSessionCallback == null) {
            if (NfcSimP2GWebViewFragment.getCurrentAction() == 0 || NfcSimP2GWebViewFragment.getCurrentAction() == 4) { 
                showNetworkUnavailableDialog();
            }
            else if (NfcSimP2GWebViewFragment.getCurrentAction() == 2) {
                if (NfcSimP2GWebViewFragment.getCurrentInstance() != null) {
                    NfcSimP2GWebViewFragment.getCurrentInstance().runBackJs();
                }
                else {
                    log.warn("NfcSimP2GWebViewFragment is null");
                }
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            if (NfcSimP2GWebViewFragment.getCurrentAction() == 6) {
                NfcSimP2GWebViewFragment.setCurrentAction(2);
                super.onBackPressed();
            }
            else {
                NfcSimP2GWebViewFragment.getCurrentInstance().runBackJs();
            }
        }
    }
    
    @Override
    public void onResume () {
        log.debug(this.getClass().getName() + " - onResume()");
        super.onResume();
        // A new connectivity receiver is created and registered on every resume.
        this.internetSniffer = new MainMenuActivity.InternetBroadcastReceiver(this);
        this.internetFilter = new IntentFilter();
        this.internetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (this.internetSniffer != null && this.internetFilter != null) {
            log.debug("Internet Sniffer Registered");
            this.registerReceiver(this.internetSniffer, this.internetFilter);
        }
        // With activityCount below 2 the menu finishes at once, and none of the checks below run.
        if (MmppuiActivity.activityCount < 2) {
            this.finish();
        }
        else {
            boolean defaultForPayment;
            // The wake lock is released only when no payment is active.
            if (wakeLock != null && wakeLock.isHeld() && !isPaymentActive) {
                wakeLock.release();
            }
            if (localActivityManager != null) {
                localActivityManager.dispatchResume();
            }
            // After a stop, and unless the SIM journey flag is set, a personalised card with an
            // active passcode forces PIN verification. The visible area is remembered in
            // pendingView (2 for main, 1 for settings), the old pin_ver fragment is removed, and a
            // fresh passcode fragment takes its place.
            if (wasStopped && !NfcDeviceUtils.getSimJourneyFlag()) {
                try {
                    if (passcodeManager != null && passcodeManager.isActive() && isCardPersonalized()) {
                        if(mainLayout.getVisibility() == View.VISIBLE) {
                            pendingView = 2;
                        }
                        else if (settingLayout.getVisibility() == View.VISIBLE) {
                            pendingView = 1;
                        }
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment verPinFragment = getSupportFragmentManager().findFragmentById(ViewIds.pin_ver);
                        if (verPinFragment != null) {
                            fragmentTransaction.remove(verPinFragment);
                        }
                        try {
                            fragmentTransaction.commit();
                        }
                        catch(Exception e) {
                            log.error(e.getMessage(), e);
                        }

                        FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        // The passcode fragment gets action 2 when syncImei returns true, and 1
                        // otherwise.
                        boolean synced = ImeiUpdater.syncImei(AndroidUtils.getDeviceId2(),getApplicationContext());
                        arguments.putInt("action", synced ? 2 : 1);
                        this.setPasscodeFragment(arguments);
                        fragmentTransaction1.replace(ViewIds.pin_ver, pinInputFragment);
                        try {
                            fragmentTransaction1.commit();
                        }
                        catch(Exception e) {
                            log.error(e.getMessage(), e);
                        }
                        logoutButton.setVisibility(View.GONE);
                        pinVerLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        log.debug("onResume() - verPinState set to 1!!!");
                        verPinState = 1;
                        tabMenuLayout.setVisibility(View.GONE);
                        settingLayout.setVisibility(View.GONE);
                    }
                } catch (ProtocolException pe) {
                    log.error(pe.getMessage(), pe);
                } catch (CardNotAvailableException cnae) {
                    log.error(cnae.getMessage(), cnae);
                } catch (IOException ioe) {
                    log.error(ioe.getMessage(), ioe);
                } catch (CardIoException ce) {
                    log.error(ce.getMessage(), ce);
                }
                // Index 2 is the third tab registered in initTabs (recent activity). With the
                // passcode inactive and no pushed settings screens, the transaction list drops its
                // current fragment.
                if (tabHost.getCurrentTab() == 2 && passcodeManager != null && !passcodeManager.isActive() && settingState == 0) {
                    TransactionListActivity.instance.removeCurrentFragment2();
                }
                // Cleared so a later resume without a stop skips the PIN check.
                wasStopped = false;
            }
            // Cleared on every resume that gets past the activity-count check, so the flag
            // suppresses the PIN check for one resume only.
            NfcDeviceUtils.setSimJourneyFlag(false);
            userInteracted = true;
            try {
                // First resume where the app is not the default: request it and remember that. Any
                // later resume where it is still not the default goes home. Any Throwable here is
                // only logged.
                defaultForPayment = NfcDeviceUtils.isDefaultPaymentApp(getApplicationContext());
                log.debug("is default for payment: {}", defaultForPayment);
                if (!defaultForPayment) {
                    log.debug("has confirmed before? {}", defaultPaymentPrompted);
                    if (defaultPaymentPrompted) {
                        this.showNetworkUnavailableDialog();
                    }
                    else {
                        NfcDeviceUtils.requestDefaultPaymentApp(getApplicationContext());  
                        defaultPaymentPrompted = true;
                    }
                }
            }catch(Throwable e) {
                log.error(e.getMessage(), e.getStackTrace());
            }            
        }
    }
    
    /**
     * Registers three tabs at indices 0, 1 and 2: tab1 (get a card), tab2 (payment) and tab4
     * (recent activity). The tab widget itself is hidden, so tabs change from code, as with
     * selectTab(0) in setEligibilityProperty.
     */
    @Override
    protected void initTabs() {
        log.debug(this.getClass().getName() + "setTabhost");
        TabHost.TabSpec cardSpec, cardListSpec, transactionListSpec;
        cardSpec = tabHost.newTabSpec("tab1").setIndicator("GetACard")
                .setContent(new Intent(instance, NfcSimGetACardActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        cardListSpec = tabHost.newTabSpec("tab2").setIndicator("Payment")
                .setContent(new Intent(instance, NfcSimCardListActivity.class));
        transactionListSpec = tabHost.newTabSpec("tab4").setIndicator("RecentActivity")
                .setContent(new Intent(instance, NfcSimTransactionListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        log.debug("--> Test for performance MainMenuActivity setTabView r1");
        tabHost.addTab(cardSpec);
        tabHost.addTab(cardListSpec);
        tabHost.addTab(transactionListSpec);
        tabHost.getTabWidget().setVisibility(View.GONE);
        log.debug("--> Test for performance MainMenuActivity setTabView r5");
    }
}
