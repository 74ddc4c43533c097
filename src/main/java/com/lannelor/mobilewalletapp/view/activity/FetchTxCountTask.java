/*
 * Runs in the background: it reads the transaction count from the card at index 9 into the
 * activity's attemptCount, then releases the waiting thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.counterreset.SimStorage;

class FetchTxCountTask implements java.lang.Runnable {
    
    final CardListActivity      activity;
    final java.util.concurrent.CountDownLatch   latch;
    
    FetchTxCountTask( CardListActivity act, java.util.concurrent.CountDownLatch l ) {
        this.activity = act;
        this.latch = l;
    }
    
    @Override
    public void run() {
        CardListActivity.log.debug( "invoked get transaction count" );
        // Only the first byte of the read is used, and the cast keeps Java's signed byte value, so
        // a stored 0xFF reads as -1.
        this.activity.attemptCount = (int) SimStorage.readFromCard( 9, this.activity.getApplicationContext() )[0];
        CardListActivity.log.debug( "get transaction count completed, current tx count {}", this.activity.attemptCount );
        this.latch.countDown();
    }
}
