package com.melviza.hsbcpersonalbanking.nfc.sim.home;

import com.lannelor.mobilewalletapp.view.DefaultNavigatorFactory;
import com.brivarex.nfc.log.LevelLogger;

import c.b.b_2;

public class NfcSimController extends DefaultNavigatorFactory {
    protected static final b_2 LOG = new LevelLogger(NfcSimController.class);

    public NfcSimController() {
        this.navigator = new NfcSimHomeView();
    }
}
