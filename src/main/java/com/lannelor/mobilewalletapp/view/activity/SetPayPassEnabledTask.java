/*
 * Runs in the background: it switches payment mode on the selected applet and releases the waiting
 * thread when done. If the requested state differs from payPassEnabled, the flag is updated first.
 * Then it sends either a PIN verify (to enable) or a PIN unblock (to disable) over a SIM APDU
 * channel built on a connection to the selected applet. If the state already matches and the
 * request is to disable, it only disconnects the cardlet. It also clears the payPassPending and
 * payPassSetting flags that it shares with the activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

class SetPayPassEnabledTask implements java.lang.Runnable {
    
    final CardListActivity activity;
    final boolean       enabled;
    final java.util.concurrent.CountDownLatch   latch;
    
    SetPayPassEnabledTask( CardListActivity act, boolean enable, java.util.concurrent.CountDownLatch latch ) {
        this.activity = act;
        this.enabled = enable;
        this.latch = latch;
    }
    
    @Override
    public void run() {
		CardListActivity.log.debug( "@@invoked setPayPassEnabled: {}", this.enabled );
		
		// The flag changes before the card call, so the UI refresh further down sees the new
		// state; failures are handled per branch below.
		if ( this.enabled != this.activity.payPassEnabled ) {
			
			this.activity.payPassEnabled = this.enabled;
			if ( this.activity.payPassEnabled ) {
				
				try {
		            final com.lannelor.mobilewalletapp.f.CardApplet     service = com.lannelor.mobilewalletapp.f.AppletRegistry.getInstance().getSelectedApplet();
		            final com.lannelor.mobilewalletapp.f.CardConnection     session = com.lannelor.mobilewalletapp.f.ConnectionFactory.getInstance().createConnection( service );
		            // verifyPin and unblockPin both receive the same bytes, decoded from the
		            // getImei() hex string.
		            final com.brivarex.nfc.sim.channel.SimApduChannel        reader = new com.brivarex.nfc.sim.channel.SimApduChannel( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getLanguage(), session, this.activity.getApplicationContext() );
					(new com.lannelor.mobilewalletapp.engine.impl.PinEngine( (com.lannelor.mobilewalletapp.card.CardWriter) reader )).verifyPin( com.lannelor.mobilewalletapp.utils.ByteUtils.hexToBytes( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getImei() ) );
			    }
			    catch ( com.lannelor.mobilewalletapp.f.ProtocolException ex ) {
			        CardListActivity.log.error( ex.getMessage(), ex );
			        // Every exception type in the enable path is handled the same way: it is
			        // logged and reported through onPayPassFail, and payPassEnabled stays true
			        // here.
			        this.activity.onPayPassFail();
			    }
			    catch ( com.lannelor.mobilewalletapp.f.CardNotAvailableException ex1 ) {
			        CardListActivity.log.error( ex1.getMessage(), ex1 );
			        this.activity.onPayPassFail();
			    }
			    catch ( com.lannelor.mobilewalletapp.f.CardIoException ex2 ) {
			        CardListActivity.log.error( ex2.getMessage(), ex2 );
			        this.activity.onPayPassFail();
			    }
			    catch ( com.lannelor.mobilewalletapp.card.CardDataException ex3 ) {
			        CardListActivity.log.error( ex3.getMessage(), ex3 );
			        this.activity.onPayPassFail();
			    }
			    catch ( Exception ex4 ) {
			        CardListActivity.log.error( ex4.getMessage(), ex4 );
			        this.activity.onPayPassFail();
			    }
				finally {
					// refreshPayPassUi runs whether the verify succeeded or failed.
					this.activity.refreshPayPassUi();
				}
			}
			else {
				try {
		            final com.lannelor.mobilewalletapp.f.CardApplet     service = com.lannelor.mobilewalletapp.f.AppletRegistry.getInstance().getSelectedApplet();
		            final com.lannelor.mobilewalletapp.f.CardConnection     session = com.lannelor.mobilewalletapp.f.ConnectionFactory.getInstance().createConnection( service );
		            final com.brivarex.nfc.sim.channel.SimApduChannel        reader = new com.brivarex.nfc.sim.channel.SimApduChannel( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getLanguage(), session, this.activity.getApplicationContext() );
			        (new com.lannelor.mobilewalletapp.engine.impl.PinEngine( (com.lannelor.mobilewalletapp.card.CardWriter) reader )).unblockPin( com.lannelor.mobilewalletapp.utils.ByteUtils.hexToBytes( com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getImei() ) );
			        // isPaymentActive is cleared only if unblockPin returns without an exception.
			        this.activity.mainMenuActivity.isPaymentActive = false;
				}
			    catch ( com.lannelor.mobilewalletapp.f.ProtocolException ex ) {
			        CardListActivity.log.error( ex.getMessage(), ex );
			        // After any failure to unblock, payPassEnabled is set back to true, so the
			        // activity still treats payment mode as on.
			        this.activity.payPassEnabled = true;
			    }
			    catch ( com.lannelor.mobilewalletapp.f.CardNotAvailableException ex1 ) {
			        CardListActivity.log.error( ex1.getMessage(), ex1 );
			        this.activity.payPassEnabled = true;
			    }
			    catch ( com.lannelor.mobilewalletapp.f.CardIoException ex2 ) {
			        CardListActivity.log.error( ex2.getMessage(), ex2 );
			        this.activity.payPassEnabled = true;
			    }
			    catch ( com.lannelor.mobilewalletapp.card.CardDataException ex3 ) {
			        CardListActivity.log.error( ex3.getMessage(), ex3 );
			        this.activity.payPassEnabled = true;
			    }
			    catch ( Exception ex4 ) {
			        CardListActivity.log.error( ex4.getMessage(), ex4 );
			        this.activity.payPassEnabled = true;
			    }
				finally {
					// After a disable attempt, both flags are cleared whatever the outcome.
					this.activity.payPassPending = false;				
					this.activity.payPassSetting = false;
				}
			}
		}
		else
		{
			// A disable request when payment mode is already off still disconnects the cardlet,
			// while a repeated enable request does nothing here.
			if ( !enabled )
			{
				try {
					NfcSimSeWrapper.disconnectCardlet( activity.getApplicationContext(), com.lannelor.mobilewalletapp.config.ConfigStore.getInstance().getLanguage() );
				}
				catch ( Exception ex )
				{
			        CardListActivity.log.error( ex.getMessage(), ex );
				}
			}
		}
		
		// The disable branch has already cleared both flags. In the other paths, payPassSetting
		// stays set while payPassPending is true.
		if ( !this.activity.payPassPending )
			this.activity.payPassSetting = false;
		
		CardListActivity.log.debug( "@@completed setPayPassEnabled" );
		// The latch is released only after all the card calls and UI calls above have returned.
		this.latch.countDown();
    }
}
