/*
 * Runs in the background after a click on a transaction dialog. Depending on the listener's which
 * code, it checks the SIM AID, sets the main menu's payment state and increments the transaction
 * counter on the card. It then releases the listener, which is waiting on the latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.counterreset.SimStorage;

class IncrementTxCountTask implements java.lang.Runnable {
    
    final TransactionDialogClickListener    parent;
    final java.util.concurrent.CountDownLatch   latch;
    
    IncrementTxCountTask( TransactionDialogClickListener p, java.util.concurrent.CountDownLatch l ) {
        this.parent = p;
        this.latch = l;
    }
    
    @Override
    public void run() {
        // Only code 300 triggers checkSimAid and sets paymentState to 2; code 200 goes straight to
        // the counter check.
        if ( this.parent.which == 300 ) {
            MainMenuActivity.checkSimAid( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getImei() );
            this.parent.activity.mainMenuActivity.paymentState = 2;
        }
        
        // The counter is read, incremented and written back only while the passcode manager is
        // inactive.
        if ( !MainMenuActivity.instance.passcodeManager.isActive() ) {
            if ( ( this.parent.which == 300 ) || ( this.parent.which == 200 ) ) {
                CardListActivity.log.debug( "invoked get transaction count" );
                
                this.parent.activity.attemptCount = (int) SimStorage.readFromCard( 9, this.parent.activity.getApplicationContext() )[0];
                CardListActivity.log.debug( "get transaction count completed, current tx count {}", this.parent.activity.attemptCount );
                
                this.parent.activity.attemptCount += 1;
                CardListActivity.log.debug( "increment transaction count: {}", this.parent.activity.attemptCount );
                
                // The new count is stored as one byte: 5 becomes 6, but 127 becomes 128 in
                // attemptCount and is written as the byte -128.
                SimStorage.writeToCard( 9, new byte[] { (byte) this.parent.activity.attemptCount }, this.parent.activity.getApplicationContext() );
                CardListActivity.log.debug( "increment transaction count completed, current tx count {}", this.parent.activity.attemptCount );
            }
        }
        this.latch.countDown();
    }
}
