/*
 * Fetches a personalized card record on a worker thread for ProxyEngine. run() asks
 * NfcSimSeWrapper for the record matching the AID, using the main menu activity's application
 * context, and writes it straight into the owner's appRecord field. It then counts down the latch,
 * which releases the constructor blocked on it so that constructor can read the result.
 */
package com.lannelor.mobilewalletapp.engine2;

import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class ApplicationRecordTask implements Runnable {

    final ProxyEngine owner;
    final String serviceName;
    final String aid;
    final CountDownLatch latch;

    ApplicationRecordTask(ProxyEngine owner, String serviceName, String aid, CountDownLatch latch) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.aid = aid;
        this.latch = latch;
    }

    @Override
    public void run() {
        ProxyEngine.logger.debug("invoked get application record by serviceName: {}", serviceName);
        owner.appRecord = NfcSimSeWrapper.findPersonalizedCard(
                MainMenuActivity.instance.getApplicationContext(), aid);
        ProxyEngine.logger.debug("completed get application record by serviceName");
        // Runs after the assignment, so the waiting thread sees appRecord set once await returns.
        latch.countDown();
    }
}
