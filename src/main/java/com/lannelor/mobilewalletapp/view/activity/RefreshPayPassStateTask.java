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
			this.activity.viewState = 1;
		} else {
			this.activity.limitText.setText( "" );
			this.activity.counterText.setText( "" );
			
			this.activity.viewState = 1;
			this.activity.payButton.setBackgroundResource( ThemeManager
					.getThemeDrawableId( "btn_a_press" ) );
			
			this.activity.payButton.setText( Localization.getLocalizedString(
					Localization.getLocale(), "pressToPay" ) );
			this.activity.loadingView.setVisibility( View.GONE );
			this.activity.payPassHint.setVisibility( View.GONE );
			this.activity.payPassProgress.setVisibility( View.GONE );
			this.activity.payButton.setEnabled( true );
			
			this.activity.resetCardView();
		}
		
		this.activity.cardSpinner.setEnabled( !(this.activity.payPassEnabled) );
		this.activity.mainMenu.homeButton
		        .setEnabled( !(this.activity.payPassEnabled) );
		this.activity.transferButton
				.setEnabled( !(this.activity.payPassEnabled) );
		this.activity.cardButton
				.setEnabled( !(this.activity.payPassEnabled) );
	}
}
