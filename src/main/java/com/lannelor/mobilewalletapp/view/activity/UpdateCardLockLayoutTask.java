/*
 * Switches the card screen between the locked-card layout and the default-card layout. When locked
 * is true, it shows the lock layout and fills in its two texts; otherwise it shows the
 * default-card layout and its single text. All texts are looked up by key through Localization for
 * the current locale. It changes views, so it has to run on the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;

class UpdateCardLockLayoutTask implements java.lang.Runnable {
    
    final CardListActivity  activity;
    final boolean           locked;
    
    UpdateCardLockLayoutTask( CardListActivity act, boolean b ) {
        this.activity = act;
        this.locked = b;
    }
    
    @Override
    public void run() {
        if ( locked ) {
            ((RelativeLayout) this.activity.findViewById( ViewIds.layout_DefaultCard )).setVisibility( View.GONE );
            ((RelativeLayout) this.activity.findViewById( ViewIds.layout_Cardlock )).setVisibility( View.VISIBLE );
            
            // The lock layout's two labels use different keys: the literal "lockedCardButton" and
            // CardListActivity.LOCKED_CARD_KEY.
            this.activity.lockCardText.setText( Localization.getLocalizedString( Localization.getLocale(), "lockedCardButton" ) );
            this.activity.cardLockText.setText( Localization.getLocalizedString( Localization.getLocale(), CardListActivity.LOCKED_CARD_KEY ) );
        }
        else {
            ((RelativeLayout) this.activity.findViewById( ViewIds.layout_DefaultCard )).setVisibility( View.VISIBLE );
            ((RelativeLayout) this.activity.findViewById( ViewIds.layout_Cardlock )).setVisibility( View.GONE );
            this.activity.defaultCardText.setText( Localization.getLocalizedString( Localization.getLocale(), CardListActivity.DEFAULT_CARD_KEY ) );
        }
    }
}
