/*
 * Transaction list screen that swaps fragments into the PIN verification container, builds the NFC
 * SIM PIN verification fragment and decides what the back key does. Back handling reads the static
 * current action and instance of NfcSimP2GWebViewFragment and the static logout script name on
 * MainMenuActivity, so it depends on the web view flow having set them. goBackToHome and
 * updateOtherCardColor leave by signalling the home button through SharedValueNotifier and
 * finishing the main menu.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.lannelor.mobilewalletapp.view.activity.TransactionListActivity;

public class NfcSimTransactionListActivity extends TransactionListActivity {

    @Override
    protected void changeFragment(Fragment fragment, boolean addToBackQueue) {
        log.debug(getClass().getName() + " - change fragment..." + fragment);

        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The PIN verification fragment gets the full-size, zero-margin layout, applied on the UI
        // thread by NfcSimTransactionListLayoutRunnable.
        if ((fragment instanceof NfcSimTransactionListPINVerActivity)) {
            log.debug(TransactionListActivity.class.getName() + " TransactionListPINVerActivity");
            runOnUiThread(new NfcSimTransactionListLayoutRunnable(this));
        }

        ft.replace(ViewIds.transaction_pin_ver, fragment);
        // The transaction joins the back stack only when addToBackQueue is false.
        if (!addToBackQueue) {
            ft.addToBackStack(null);
        }
        // A failed commit is logged rather than thrown, which leaves the current fragment in
        // place.
        try {
            ft.commit();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    protected void refreshCardView() {
        log.debug(getClass().getName() + " - setTransactionListPINVerFragment()");
        RelativeLayout headerLayout = (RelativeLayout) findViewById(ViewIds.layout);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        // Saves the header's top margin in headerOffset; NfcSimTransactionListLayoutRunnable later
        // replaces these layout params with zero margins.
        headerOffset = lParams.topMargin;
        log.debug("default marginTop in DP: {}", Integer.valueOf(headerOffset));
        pinVerFragment = new NfcSimTransactionListPINVerActivity();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While a PIN reset started from the transaction list is active, back follows the web
            // view flow. Without a logout script, actions 0 and 4 go home, action 2 runs the
            // page's back script, and any other action uses the default back. With a logout
            // script, action 6 is reset to 2 before the default back, and any other action runs
            // the back script.
            if (MainMenuActivity.instance.resetPinFromTxListState) {
                log.debug(getClass().getName() + " - onKeyUp(1)");
                if (MainMenuActivity.logoutJsName == null) {
                    log.debug(getClass().getName() + " - onKeyUp(5)");
                    if ((NfcSimP2GWebViewFragment.getCurrentAction() == 0)
                            || (NfcSimP2GWebViewFragment.getCurrentAction() == 4)) {
                        goBackToHome();
                        return true;
                    } else if (NfcSimP2GWebViewFragment.getCurrentAction() == 2) {
                        if (NfcSimP2GWebViewFragment.getCurrentInstance() != null) {
                            NfcSimP2GWebViewFragment.getCurrentInstance().runBackJs();
                            return true;
                        } else {
                            log.warn("NfcSimP2GWebViewFragment is null");
                            return true;
                        }

                    }

                    super.onBackPressed();
                    return true;
                } else {
                    if (NfcSimP2GWebViewFragment.getCurrentAction() == 6) {
                        NfcSimP2GWebViewFragment.setCurrentAction(2);
                        super.onBackPressed();
                        return true;
                    }

                    NfcSimP2GWebViewFragment.getCurrentInstance().runBackJs();
                    return true;
                }
            } else {
                // Outside the reset flow, back first closes an open details view; otherwise it
                // goes to the main menu and the base onKeyUp still runs.
                if (showingDetails) {
                    showingDetails = false;
                    super.onBackPressed();
                    return true;
                } else {
                    // TRANSACTION LIST
                    if (MainMenuActivity.instance.passcodeManager.isActive()) {
                        goToMainMenu();
                    } else {
                        goToMainMenu();
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void updateOtherCardColor() {
        // Goes home without logout when the action is 0 or 4 or no logout script is set; only
        // otherwise does the main menu's logout run.
        if ((NfcSimP2GWebViewFragment.getCurrentAction() == 0)
                || (NfcSimP2GWebViewFragment.getCurrentAction() == 4) || (MainMenuActivity.logoutJsName == null)) {
            log.debug(getClass().getName() + " - back to HOME without logout");
            SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);
            MainMenuActivity.instance.finish();
        } else {
            log.debug(getClass().getName() + " - confirm logout P2G session");
            MainMenuActivity.instance.onLogoutClicked();
        }
    }

    public void goBackToHome() {
        log.debug(getClass().getName() + " - back to HOME");
        SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);
        MainMenuActivity.instance.finish();
    }
}
