/*
 * Tracks the gallery selection. For each selected item it stores the position in the list, makes
 * the item the shared current application, sets the gallery label to the item's localized name,
 * and updates the card view with the adapter's description for that same position.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;

class CardSelectionListener implements AdapterView.OnItemSelectedListener {

    final TransactionCardList list;

    CardSelectionListener(TransactionCardList list) {
        this.list = list;
    }
    @Override
    public void onItemSelected(AdapterView<?> v, View itemView, int position, long id) {
        list.position = position;
        TransactionCardList.currentApplication = (CardInfo)v.getItemAtPosition(list.position);
        TransactionCardList.cardGallery.setCardLabel(Localization.getLocalizedString(Localization.getLocale(), TransactionCardList.currentApplication.toString()));
        list.updateCardView(list.adapter.getCardInfo(list.position).getDescription());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
