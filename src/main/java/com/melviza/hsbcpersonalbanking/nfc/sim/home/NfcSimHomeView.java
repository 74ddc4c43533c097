/*
 * An ActivityNavigator whose show method logs a debug line and then starts NfcSimMainMenuActivity.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.home;

import com.lannelor.mobilewalletapp.view.ActivityNavigator;
import com.brivarex.nfc.log.LevelLogger;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimMainMenuActivity;

import org.slf4j.Logger;

public class NfcSimHomeView extends ActivityNavigator {
    protected static final Logger LOG = new LevelLogger(NfcSimHomeView.class);

    @Override
    public void show() {
        // getClass().getName() logs the runtime class, so a subclass appears in the log under its
        // own name.
        LOG.debug(getClass().getName() + " - displayHomeView()");
        startActivity(NfcSimMainMenuActivity.class);
    }
}
