/*
 * Checks and applies a passcode change on the SIM applet, then shows the outcome. It first sends
 * the current passcode with PinEngine.setPin, and any exception there counts as failure. It then
 * checks that the new passcode matches its confirmation, differs from the current one and is
 * allowed by PasscodeRuleRegistry; only then does it call changePin. Each failure stores a status
 * code in digitIndex. That code and the boolean outcome go to a SettingsPinChangeAckActivity
 * fragment unless the reloaded SIM manager reports mode 3. The latch is released last.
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
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.PasscodeRuleRegistry;
import com.brivarex.nfc.sim.channel.SimApduChannel;

import java.util.concurrent.CountDownLatch;

class PinChangeTask implements Runnable {
    final SettingsPinChangeActivity activity;
    final CountDownLatch latch;

    PinChangeTask(SettingsPinChangeActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        activity.log.info("invoke change passcode ");
        boolean result;
        // Any exception from building the channel or from setPin records status 1 and a false
        // result.
        try {
        	CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
            CardConnection conn = ConnectionFactory.getInstance().createConnection(applet);
            SimApduChannel channel = new SimApduChannel(ConfigStore.getInstance().getUserName(), conn, activity.getActivity().getApplicationContext());
        	
            new PinEngine((CardWriter) channel).setPin(activity.getOldPin(), activity.simSerialNumber);
            result = true;
        } catch (ProtocolException e) {
            activity.digitIndex = 1;
            activity.log.error(e.getMessage(), e);
            result = false;
        } catch (CardNotAvailableException e) {
            activity.digitIndex = 1;
            activity.log.error(e.getMessage(), e);
            result = false;
        } catch (CardIoException e) {
            activity.digitIndex = 1;
            activity.log.error(e.getMessage(), e);
            result = false;
        } catch (CardDataException e) {
            activity.digitIndex = 1;
            activity.log.error(e.getMessage(), e);
            result = false;
        } catch (Exception e) {
            activity.digitIndex = 1;
            activity.log.error(e.getMessage(), e);
            result = false;
        }

        // confirmation mismatch: code 3 when the current passcode also failed, else code 2
        if (!activity.getNewPin().equals(activity.getConfirmNewPin())) {
            if (activity.digitIndex == 1) {
                activity.digitIndex = 3;
                result = false;
            } else {
                activity.digitIndex = 2;
                result = false;
            }
        }

        // Later checks run only while result is still true, in this order: a new passcode equal to
        // the current one gives 4, rejection by the rule check gives 5, otherwise the change is
        // sent. The rule check reads the field text trimmed, not getNewPin().
        if ((result) && activity.getOldPin().equals(activity.getNewPin())) {
            activity.digitIndex = 4;
            result = false;
        } else if (result && !PasscodeRuleRegistry.isAllowed(activity.newPin.getText().toString().trim())) {
            activity.digitIndex = 5;
            result = false;
        } else if (result) {
            try {
            	// A second, separate connection and channel are opened for changePin.
            	CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
                CardConnection conn = ConnectionFactory.getInstance().createConnection(applet);
                SimApduChannel channel = new SimApduChannel(ConfigStore.getInstance().getUserName(), conn, activity.getActivity().getApplicationContext());
            	
                new PinEngine((CardWriter) channel).changePin(activity.getOldPin(), activity.getNewPin(), activity.simSerialNumber);
                result = true;
            } catch (ProtocolException e) {
                activity.log.error(e.getMessage(), e);
                // A failed change clears the input fields and records status 1, the same code as a
                // failed first step.
                activity.clearFields();
                activity.digitIndex = 1;
                result = false;
            } catch (CardNotAvailableException e) {
                activity.log.error(e.getMessage(), e);
                activity.clearFields();
                activity.digitIndex = 1;
                result = false;
            } catch (CardIoException e) {
                activity.log.error(e.getMessage(), e);
                activity.clearFields();
                activity.digitIndex = 1;
                result = false;
            } catch (CardDataException e) {
                activity.log.error(e.getMessage(), e);
                activity.clearFields();
                activity.digitIndex = 1;
                result = false;
            } catch (Exception e) {
            	activity.log.error(e.getMessage(), e);
            	activity.clearFields();
            	activity.digitIndex = 1;
            	result = false;
            }
        }

        // Only a successful change ends the change-passcode flow on the main menu; a failure
        // leaves isChangePinFlow as it was.
        if (result) {
            activity.mainMenu.isPinChange = true;
            activity.mainMenu.isChangePinFlow = false;
        } else {
        	activity.mainMenu.isPinChange = false;
        }
        
        // The SIM manager is reloaded after the attempt, and a non-null manager replaces the main
        // menu's passcodeManager.
        activity.loadSimManager();
        if (activity.sim != null) activity.mainMenu.passcodeManager = activity.sim;
        // When the reloaded manager is in mode 3, no acknowledgement screen is pushed from here.
        if (activity.sim == null || !activity.sim.isMode3()) {
			activity.log.info("@@ status code: {}", activity.digitIndex);
			
	        // Example: the current passcode is accepted but the new one equals it, so the bundle
	        // holds resultstatus false and error_code 4.
	        Bundle bundle = new Bundle();
	        bundle.putBoolean("resultstatus", result);
	        bundle.putInt("error_code", activity.digitIndex);
	        Fragment nextFragment = new SettingsPinChangeAckActivity();
	        nextFragment.setArguments(bundle);
			MainMenuActivity.pushFragment(nextFragment);
		}
        activity.log.info("change passcode completed");
        // Counted down on every path after navigation, so a waiter resumes once the outcome is
        // known.
        latch.countDown();
    }
}
