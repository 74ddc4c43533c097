/*
 * Resets the SIM passcode for the reset screen and then shows the outcome on an acknowledgement
 * page. It first checks that the new and confirm PINs match and that PasscodeRuleRegistry allows
 * the new PIN. It then connects to the selected applet, wraps the connection in a SimApduChannel,
 * and calls PinEngine.unlockPin with the new PIN and the owner's SIM serial. The result flag and
 * an error code travel in a Bundle to PinResetAckActivity, whose placement depends on the main
 * menu's flow flags. The latch is released last.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.utils.PasscodeRuleRegistry;
import com.brivarex.nfc.sim.channel.SimApduChannel;

import java.util.concurrent.CountDownLatch;

class PinResetRunnable implements Runnable {

    final PinResetActivity owner;
    final CountDownLatch latch;

    PinResetRunnable(PinResetActivity owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public void run() {
        PinResetActivity.logger.debug("invoke reset passcode ");

        boolean bGood = true;
        // Stays 0 when validation passes, even if the card call later fails: 2 marks entries that
        // differ and 5 a PIN the rule registry rejects.
        int rc = 0;

        if (!owner.getNewPin().equals(owner.getConfirmPin())) {
            bGood = false;
            rc = 2;
        } else if (!PasscodeRuleRegistry.isAllowed(owner.newPinInput.getText().toString().trim())) {
            bGood = false;
            rc = 5;
        }

        if (bGood) {
            try {
                // Create APDU Selected Applet
                CardApplet selectedApplet = AppletRegistry.getInstance().getSelectedApplet();
                ConnectionFactory cFactor = ConnectionFactory.getInstance();
                CardConnection conn = cFactor.createConnection(selectedApplet);

                SimApduChannel simApduChannel = new SimApduChannel(ConfigStore.getInstance().getUserName(), conn,
                        owner.getActivity().getApplicationContext());
                PinEngine p = new PinEngine((CardWriter) simApduChannel);

                p.unlockPin(owner.getNewPin(), owner.simSerialNumber);

            } catch (ProtocolException pe) {
                bGood = false;
                PinResetActivity.logger.error(pe.getMessage(), pe);
            } catch (CardNotAvailableException cnae) {
                bGood = false;
                PinResetActivity.logger.error(cnae.getMessage(), cnae);
            } catch (CardIoException cioe) {
                bGood = false;
                PinResetActivity.logger.error(cioe.getMessage(), cioe);
            } catch (CardDataException cde) {
                bGood = false;
                PinResetActivity.logger.error(cde.getMessage(), cde);
            } catch (Exception exception) {
                bGood = false;
                PinResetActivity.logger.error(exception.getMessage(), exception);
            } finally {
                // Runs whether or not the unlock succeeded: it calls initSimHelper and then
                // publishes the owner's simHelper as the main menu's passcodeManager.
                owner.initSimHelper();
                MainMenuActivity.instance.passcodeManager = owner.simHelper;
            }
        }

        // Pass the result to the acknowledgement page
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("resultstatus", bGood);
        localBundle.putInt("error_code", rc);
        Fragment localConfirmFragment = new PinResetAckActivity();
        localConfirmFragment.setArguments(localBundle);

        // The first matching flag wins, checked in this order: settings flow, verPinState above 1,
        // reset from the transaction list, reset-PIN flow, and otherwise a plain push. For
        // example, settingState 0 with verPinState 2 goes through showPinFragment.
        if (MainMenuActivity.instance.settingState > 0) {
            MainMenuActivity.pushFragment(localConfirmFragment);
        } else if (owner.mainActivity.verPinState > 1) {
            MainMenuActivity.showPinFragment(localConfirmFragment);
        } else if (owner.mainActivity.resetPinFromTxListState) {
            TransactionListActivity.replaceFragment(localConfirmFragment);
        } else if (owner.mainActivity.resetPinState > 0) {
            MainMenuActivity.showResetPinFragment(localConfirmFragment);
        } else {
            MainMenuActivity.pushFragment(localConfirmFragment);
        }

        PinResetActivity.logger.debug("reset passcode completed");
        // Counted down only after the acknowledgement fragment has been handed off, so a thread
        // waiting on the latch resumes after the result page is requested.
        latch.countDown();
    }
}
