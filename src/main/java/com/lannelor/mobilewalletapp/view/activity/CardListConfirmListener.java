/*
 * Click handler that mirrors the back-scroll one: it advances the card gallery one item, then
 * calls showLeftArrow so the user can scroll back.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListConfirmListener implements View.OnClickListener {

    final CardListActivity activity;
     
    CardListConfirmListener(CardListActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(View v) {
        activity.cardGallery.scrollNext();
        activity.cardGallery.getSelectedItemPosition();
        activity.showLeftArrow();
        
        
    }

}
