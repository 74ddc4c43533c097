package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.support.AndroidUtils;

/**
 * Restores the card gallery after a refresh. It reattaches the shared static adapter, re-enables
 * the gallery, the home button and both arrows, and resizes the gallery items. It changes views,
 * so it has to run on the UI thread.
 */
class RefreshCardListTask implements java.lang.Runnable {
    
    final CardListActivity  activity;
    RefreshCardListTask( CardListActivity act ) {
        this.activity = act;
    }
    @Override
    public void run() {
        this.activity.cardGallery.invalidate();
        
        this.activity.cardGallery.setSelectedItemPosition( this.activity.cardGallery.getSelectedItemPosition() );
        this.activity.cardGallery.setAdapter( CardListActivity.cardAdapter );
        
        this.activity.cardGallery.setEnabled( true );
        this.activity.mainMenuActivity.homeButton.setEnabled( true );
        this.activity.leftArrow.setEnabled( true );
        this.activity.rightArrow.setEnabled( true );
        
        // Card width and height come from integer resources in dp and are converted to pixels
        // before they are applied.
        this.activity.cardGallery.setGalleryDimensions( AndroidUtils.dpToPx( this.activity.getResources().getInteger( DimenRes.medium_card_width ) ),
                AndroidUtils.dpToPx( this.activity.getResources().getInteger( DimenRes.medium_card_height ) ) );
    }
}
