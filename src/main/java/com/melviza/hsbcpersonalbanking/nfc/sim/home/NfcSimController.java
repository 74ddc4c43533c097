/*
 * Makes the inherited navigator an NfcSimHomeView, so showing it opens NfcSimMainMenuActivity.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.home;

import com.lannelor.mobilewalletapp.view.DefaultNavigatorFactory;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

public class NfcSimController extends DefaultNavigatorFactory {
    protected static final Logger LOG = new LevelLogger(NfcSimController.class);

    public NfcSimController() {
        // The navigator is set during construction, before any caller can get hold of this
        // instance.
        this.navigator = new NfcSimHomeView();
    }
}
