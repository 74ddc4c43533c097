/*
 * Click handler that moves the card gallery back one item, then calls showRightArrow on the same
 * activity so forward navigation is offered again.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListCancelListener implements View.OnClickListener {

    final CardListActivity activity;

    CardListCancelListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cardGallery.scrollPrevious();
        activity.cardGallery.getSelectedItemPosition();
        activity.showRightArrow();
    }
}
