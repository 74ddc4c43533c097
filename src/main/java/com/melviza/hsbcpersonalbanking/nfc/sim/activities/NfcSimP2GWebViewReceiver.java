/*
 * Receives the web view's broadcast callbacks and turns each known action name into work on
 * NfcSimP2GWebViewFragment and on the shared static MainMenuActivity state. Any extras first store
 * the callbackjs string, then at most one action branch runs. CVC verification posts
 * NfcSimP2GSendCmdRunnable to a Handler, while payment start and card applied hand a runnable to
 * the fragment's single-thread executor and block on a CountDownLatch until it finishes. Unlisted
 * actions do nothing beyond the callbackjs update.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.lannelor.mobilewalletapp.view.activity.PinResetActivity;
import com.lannelor.mobilewalletapp.view.activity.TransactionListActivity;

import java.util.concurrent.CountDownLatch;

class NfcSimP2GWebViewReceiver extends BroadcastReceiver {

    final NfcSimP2GWebViewFragment fragment;
    /**
     * Handler bound to the thread that creates the receiver; sendCmdRunnable is posted through it
     * after a CVC signature matches.
     */
    public Handler handler = new Handler();
    public Runnable sendCmdRunnable = new NfcSimP2GSendCmdRunnable(this);

    NfcSimP2GWebViewReceiver(NfcSimP2GWebViewFragment nfcsimp2gwebviewfragment) {
        this.fragment = nfcsimp2gwebviewfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NfcSimP2GWebViewFragment.LOG.debug("Recieved {}", intent.getAction());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // This is stored before the action is checked, so every branch, including the logout
            // one that calls it, sees the latest callback name; a missing key stores null.
            MainMenuActivity.callbackJs = bundle.getString("callbackjs");
            NfcSimP2GWebViewFragment.LOG.debug("callbackjs" + MainMenuActivity.callbackJs);
        }
        // Branches that read extras without checking bundle need the broadcast to carry extras.
        if (intent.getAction().equals("nfcSimEligibilityVerified")) {
            String mobileNbr = bundle.getString("mnoid");
            String nfcSimId = bundle.getString("msisdn");
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback event. Eligibility Verified.");
            fragment.setEligibilityProperty(mobileNbr, nfcSimId);
        } else if (intent.getAction().equals("nfcSimInitLogoutJs")) {
            if (bundle != null) {
                MainMenuActivity.logoutJsName = bundle.getString("logoutJsName");
                NfcSimP2GWebViewFragment.LOG.debug("endSessionCallbackjs" + MainMenuActivity.logoutJsName);
                // Calls the stored callback as a script with no arguments; for example, callbackjs
                // "done" becomes "done()".
                fragment.loadJs(MainMenuActivity.callbackJs + "()");
            }
        } else if (intent.getAction().equals("nfcSimEnableHomeButtonAction")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G has completed loading. Home button is re-enabled.");
            MainMenuActivity.instance.homeButton.setClickable(true);
        } else if (intent.getAction().equals("nfcSimDisableHomeButton")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback. Home button is disabled.");
            MainMenuActivity.instance.homeButton.setClickable(false);
        } else if (intent.getAction().equals("nfcSimEndSession")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback: END SESSION");
            fragment.mainMenu.refreshLayout();
        } else if (intent.getAction().equals("nfcSimPendingUnlock")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback: Start Reactivate Process now.");
            String serviceName = bundle.getString("serviceName");
            fragment.mainMenu.prepareReactiveProgress(serviceName);

        } else if (intent.getAction().equals("nfcSimCvcVerified")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback event. CVC Verified and perso installation initiated.");
            String serviceName = bundle.getString("serviceName");
            String signature = bundle.getString("signData");
            // The paths are set before validation, so they change even when the signature check
            // fails; the posted runnable reads them later.
            fragment.landingPath = "INSTALL";
            fragment.resetPath = serviceName;
            // The signature is checked against the fragment's iccid followed by its timestamp, and
            // only a match posts the send-command runnable.
            if (fragment.validateP2GSignature(signature, fragment.iccid + fragment.timestamp)) {
                NfcSimP2GWebViewFragment.LOG.debug("CVC Verified send cmd.");

                handler.post(sendCmdRunnable);

            }
        } else if (intent.getAction().equals("nfcSimStartPayment")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback: Start Payment.");

            // onStartingPayment
            CountDownLatch latch = new CountDownLatch(1);
            NfcSimP2GWebViewFragment.singleThreadExecutor.execute(new NfcSimP2GSpuiVerifyRunnable(this, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on to payment without waiting any longer.
                Thread.currentThread().interrupt();
            }
            // goToPayment
            NfcSimP2GWebViewFragment.setCurrentAction(5);
            fragment.mainMenu.showHeaderBar();
            fragment.mainMenu.isP2GViewActive = false;
            NfcSimP2GWebViewFragment.LOG.debug(getClass().getName() + " - goToPayment()");
            fragment.mainMenu.goToPayment();

        } else if (intent.getAction().equals("nfcSimCardApplied")) {
            NfcSimP2GWebViewFragment.LOG.debug("P2G Callback CARDAPPLIED: updating Storage Card Status to Card Applied if the original status is Card not applied.");
            // Only a status of 0 triggers the write; the runnable sets cardStatus to 1, so
            // repeated broadcasts write once.
            if (MainMenuActivity.cardStatus == 0) {
                CountDownLatch latch = new CountDownLatch(1);
                NfcSimP2GWebViewFragment.singleThreadExecutor.execute(new NfcSimP2GStorageWriteRunnable(this, latch));
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } else if (intent.getAction().equals("nfcSimAuthenticated")) {
            final String signature = bundle.getString("signData");
            if (signature != null) {
                String serialNumber = fragment.mainMenu.telephonyManager.getSimSerialNumber();
                // The signature must match the SIM serial number from TelephonyManager followed by
                // the fragment's timestamp; a mismatch, like a missing signData, runs the pending
                // script instead.
                if ((fragment.validateP2GSignature(signature, serialNumber + fragment.timestamp))) {
                    NfcSimP2GWebViewFragment.LOG.debug("@@ resetPinState? {}", MainMenuActivity.instance.resetPinState);
                    NfcSimP2GWebViewFragment.LOG.debug("@@ verPinState? {}", MainMenuActivity.instance.verPinState);
                    NfcSimP2GWebViewFragment.LOG.debug("@@ settingState? {}", MainMenuActivity.instance.settingState);
                    NfcSimP2GWebViewFragment.LOG.debug("@@ resetPinFromTxListState? {}", MainMenuActivity.instance.resetPinFromTxListState);

                    ((NfcSimMainMenuActivity) fragment.mainMenu).routeByCardState();

                    // After routeByCardState, exactly one PinResetActivity is shown, chosen by the
                    // first test that holds in this order: settingState > 0, verPinState > 1,
                    // resetPinFromTxListState, resetPinState > 0, else the default push. For
                    // example, verPinState 2 with settingState 0 uses showPinFragment.
                    if (MainMenuActivity.instance.settingState > 0) {
                        MainMenuActivity.pushFragment(new PinResetActivity());
                    } else if (fragment.mainMenu.verPinState > 1) {
                        MainMenuActivity.showPinFragment(new PinResetActivity());
                    } else if (fragment.mainMenu.resetPinFromTxListState) {
                        TransactionListActivity.replaceFragment(new PinResetActivity());
                    } else if (fragment.mainMenu.resetPinState > 0) {
                        MainMenuActivity.showResetPinFragment(new PinResetActivity());
                    } else {
                        MainMenuActivity.pushFragment(new PinResetActivity());
                    }
                } else {
                    fragment.mainMenu.runPendingJs();
                }
            } else {
                NfcSimP2GWebViewFragment.LOG.debug("signData is null");
                fragment.mainMenu.runPendingJs();
            }
        }

    }

}
