/*
 * Handles a card selection in the transaction view. It records the position and makes the item the
 * shared current application. It also stores the item's description in ConfigStore as the IMEI
 * value, which TransactionNextAidClickListener reads back as the current AID. It then relabels the
 * gallery, adjusts arrows and dots, and refreshes the card view.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.config.ConfigStore;

class TransactionCardSelectionListener implements AdapterView.OnItemSelectedListener {

    final TransactionCardList list;

    TransactionCardSelectionListener(TransactionCardList list) {
        this.list = list;
    }
    @Override
    public void onItemSelected(AdapterView<?> v, View itemView, int position, long id) {
        list.position = position;
        TransactionCardList.currentApplication = (CardInfo)v.getItemAtPosition(position);
        ConfigStore.getInstance().setImei(TransactionCardList.currentApplication.getDescription());
        TransactionCardList.log.debug("Current AID: " + ConfigStore.getInstance().getImei());
        TransactionCardList.cardGallery.setCardLabel(Localization.getLocalizedString(Localization.getLocale(), TransactionCardList.currentApplication.toString()));
        // Arrows and dots change only when there is more than one card. At position 0 the left
        // arrow hides, dot 0 is full (alpha 1.0) and dot 1 is dimmed to 0.6. At the position equal
        // to the child count the two sides swap. Any other position leaves them as they were.
        if(list.adapter.getCount() > 1) {
            if(position == 0) {
                list.leftArrow.setVisibility(View.GONE);
                list.rightArrow.setVisibility(View.VISIBLE);
                list.dotImage0.setAlpha(1.0f);
                list.dotImage1.setAlpha(0.6f);
            }
            else if(position == TransactionCardList.cardGallery.getChildCount()) {
                list.rightArrow.setVisibility(View.GONE);
                list.leftArrow.setVisibility(View.VISIBLE);
                list.dotImage1.setAlpha(1.0f);
                list.dotImage0.setAlpha(0.6f);
            }
        }

        list.updateCardView(list.adapter.getCardInfo(position).getDescription());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
