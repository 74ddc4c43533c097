/*
 * Callback that reloads the list's gallery on every event, whatever name or arguments it carries.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class RefreshCallback implements EventListener {

    final TransactionCardList list;

    RefreshCallback(TransactionCardList list) {
        this.list = list;
    }

    @Override
    public void onEvent(String s, Object... args) {
        list.reloadGallery();
    }

}
