/*
 * Brings the card screen's UI in line with payPassEnabled, setting galleryState to 1 in both
 * cases. When payPassEnabled is false, it clears the countdown texts, gives the pay button its
 * press-to-pay background and label, hides the note, wave and progress views, and refreshes the
 * card list.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

class RefreshPayPassStateTask implements java.lang.Runnable {
    
    final CardListActivity activity;
    RefreshPayPassStateTask( CardListActivity act ) {
	    this.activity = act;
	}
	@Override
	public void run() {
		CardListActivity.log
				.debug( "refreshPayPassState - bPayPassEnabled: {}",
						this.activity.payPassEnabled );
		
		if ( this.activity.payPassEnabled ) {
			this.activity.galleryState = 1;
		} else {
			this.activity.countDownText.setText( "" );
			this.activity.countDownUnitText.setText( "" );
			
			this.activity.galleryState = 1;
			this.activity.payButton.setBackgroundResource( ThemeManager
					.getThemeDrawableId( "btn_a_press" ) );
			
			this.activity.payButton.setText( Localization.getLocalizedString(
					Localization.getLocale(), "pressToPay" ) );
			this.activity.noteLayout.setVisibility( View.GONE );
			this.activity.waveImage.setVisibility( View.GONE );
			this.activity.progressWaveLayout.setVisibility( View.GONE );
			// The pay button is enabled again here, so a new payment can be started once payment
			// mode is off.
			this.activity.payButton.setEnabled( true );
			
			this.activity.refreshCardListUi();
		}
		
		// The gallery, the home button and both arrows are disabled while payPassEnabled is true
		// and enabled while it is false.
		this.activity.cardGallery.setEnabled( !(this.activity.payPassEnabled) );
		this.activity.mainMenuActivity.homeButton
		        .setEnabled( !(this.activity.payPassEnabled) );
		this.activity.leftArrow
				.setEnabled( !(this.activity.payPassEnabled) );
		this.activity.rightArrow
				.setEnabled( !(this.activity.payPassEnabled) );
	}
}
