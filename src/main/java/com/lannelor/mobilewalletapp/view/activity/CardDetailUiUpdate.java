/*
 * Fills the card header on the UI thread with the values CardEngineLoadTask read from a card
 * engine: the localized label of the current application, the masked card number and a localized
 * expiry line. It reaches the views through the task's list, and because it changes views it has
 * to run on the main thread, where runOnUiThread posts it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.text.Html;
import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;

class CardDetailUiUpdate implements Runnable {

    final CardEngineLoadTask engineTask;
    final String cardNumber;
    final String expiryDate;

    CardDetailUiUpdate(CardEngineLoadTask engineTask, String cardNumber, String expiryDate) {
        this.engineTask = engineTask;
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
    }

    @Override
    public void run() {
        engineTask.list.cardNameText.setText(Html.fromHtml(Localization.getLocalizedString(Localization.getLocale(),
                TransactionCardList.currentApplication.toString())));
        engineTask.list.cardNumberText.setVisibility(View.VISIBLE);
        engineTask.list.expiryText.setVisibility(View.VISIBLE);
        // The number is masked before it is shown, and the debug line below logs the masked text
        // taken from the view, not the raw number.
        engineTask.list.cardNumberText.setText(Html.fromHtml(engineTask.list.maskCardNumber(cardNumber)));
        TransactionCardList.log.debug("@@@@ card number: {}", engineTask.list.cardNumberText.getText().toString());
        engineTask.list.expiryText.setText(Localization.getLocalizedString(Localization.getLocale(), "expdate") + " " + expiryDate);
    }
}
