/*
 * Runs in the background: it disconnects the SIM cardlet, stores a new default AID on the card at
 * index 4 and in the activity's defaultCardAid, and then releases the thread waiting on the latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import java.util.concurrent.CountDownLatch;

import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

class DisconnectAndUpdateAidTask implements java.lang.Runnable {
    
    final CardListActivity      activity;
    final java.util.concurrent.CountDownLatch   latch;
    
    DisconnectAndUpdateAidTask( CardListActivity p, CountDownLatch l ) {
        this.activity = p;
        this.latch = l;
    }
    
    @Override public void run() {
        CardListActivity.log.debug( "invoked SPUI disconnect" );
        
        try {
            NfcSimSeWrapper.disconnectCardlet( activity.getApplicationContext(), com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getLanguage() );
            CardListActivity.log.debug( "completed SPUI disconnect" );
        }
        catch ( Exception ex ) {
            // A failed disconnect is only logged, and the AID update below still runs.
            CardListActivity.log.error( ex.getMessage(), ex );
        }
        
        CardListActivity.log.debug( "update current AID as default card: " + com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getImei() );
        
        // The hex string from getImei() gets "00" appended before conversion, which adds one zero
        // byte, so "1234" becomes the bytes 0x12, 0x34, 0x00.
        SimStorage.writeToCard( 4, ByteUtils.hexToBytes( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getImei() + "00" ),
                this.activity.getApplicationContext() );

        this.activity.defaultCardAid = ByteUtils.hexToBytes( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getImei() + "00" );
        CardListActivity.log.debug( "completed update current AID" );
        
        // The count-down comes last, so a thread returning from await on this latch already sees
        // the updated defaultCardAid.
        this.latch.countDown();
    }
}
