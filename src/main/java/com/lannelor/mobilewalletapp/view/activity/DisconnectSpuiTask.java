/*
 * Runs in the background: it calls connectCardlet for the SIM cardlet with the configured
 * language, logs any exception, and then releases the waiting thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

class DisconnectSpuiTask implements java.lang.Runnable {
    
    final CardListActivity  activity;
    final java.util.concurrent.CountDownLatch   latch;
    DisconnectSpuiTask( CardListActivity act, java.util.concurrent.CountDownLatch l ) {
        this.activity = act;
        this.latch = l;
    }
    @Override
    public void run() {
        try {
        NfcSimSeWrapper.connectCardlet( this.activity.getApplicationContext(), com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getLanguage() );
        }
        catch ( Exception ex )
        {
        CardListActivity.log.error( ex.getMessage(), ex );
        }
		
		// The latch is counted down after a caught exception as well, so a failed connect does not
		// leave the waiting thread blocked.
		this.latch.countDown();
    }
}
