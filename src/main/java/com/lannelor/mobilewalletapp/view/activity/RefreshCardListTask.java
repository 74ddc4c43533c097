package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.support.AndroidUtils;

class RefreshCardListTask implements java.lang.Runnable {
    
    final CardListActivity  activity;
    RefreshCardListTask( CardListActivity act ) {
        this.activity = act;
    }
    @Override
    public void run() {
        this.activity.cardSpinner.invalidate();
        
        this.activity.cardSpinner.setSelectedItemPosition( this.activity.cardSpinner.getSelectedItemPosition() );
        this.activity.cardSpinner.setAdapter( CardListActivity.cardAdapter );
        
        this.activity.cardSpinner.setEnabled( true );
        this.activity.mainMenu.homeButton.setEnabled( true );
        this.activity.transferButton.setEnabled( true );
        this.activity.cardButton.setEnabled( true );
        
        this.activity.cardSpinner.setCardSize( AndroidUtils.dpToPx( this.activity.getResources().getInteger( DimenRes.medium_card_width ) ),
                AndroidUtils.dpToPx( this.activity.getResources().getInteger( DimenRes.medium_card_height ) ) );
    }
}
