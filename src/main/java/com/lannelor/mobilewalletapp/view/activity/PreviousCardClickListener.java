/*
 * Scrolls the gallery back and calls showLeftArrow when the selected position minus one is zero or
 * less, which is when position 0 or 1 is selected after the scroll.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PreviousCardClickListener implements View.OnClickListener {

    final TransactionCardList list;

    PreviousCardClickListener(TransactionCardList list) {
        this.list = list;
    }
    @Override
    public void onClick(View v) {
        TransactionCardList.cardGallery.scrollPrevious();
        if(TransactionCardList.cardGallery.getSelectedItemPosition() - 1 <= 0) {
            list.showLeftArrow();
        }
    }

}
