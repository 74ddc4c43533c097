package com.melviza.hsbcpersonalbanking.nfc.sim.home;

import com.lannelor.mobilewalletapp.view.ActivityNavigator;
import com.brivarex.nfc.log.LevelLogger;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimMainMenuActivity;

import c.b.b_2;

public class NfcSimHomeView extends ActivityNavigator {
    protected static final b_2 LOG = new LevelLogger(NfcSimHomeView.class);

    @Override
    public void show() {
        LOG.a(getClass().getName() + " - displayHomeView()");
        startActivity(NfcSimMainMenuActivity.class);
    }
}
