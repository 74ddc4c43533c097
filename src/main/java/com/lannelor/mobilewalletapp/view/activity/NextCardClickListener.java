/*
 * Scrolls the gallery forward, then calls showRightArrow when the selected position + 1 is at
 * least the child count. For example, with 2 children and position 1 selected, 1 + 1 >= 2 triggers
 * the call.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class NextCardClickListener implements View.OnClickListener {

    final TransactionCardList list;

    NextCardClickListener(TransactionCardList list) {
        this.list = list;
    }
    @Override
    public void onClick(View v) {
        TransactionCardList.cardGallery.scrollNext();
        if(TransactionCardList.cardGallery.getSelectedItemPosition() + 1 >= TransactionCardList.cardGallery.getChildCount()) {
            list.showRightArrow();
        }
    }

}
