package com.lannelor.mobilewalletapp.view.activity;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.CountDownLatch;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.view.activity.adapter.CardAdapter;

class CardSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	final CardListActivity activity;

	CardSpinnerSelectionListener(CardListActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, final int position,
			long id) {
		activity.selectedCard = CardListActivity.cardAdapter.getCardItem(position);
		if (activity.selectedCard.getType() == 0) {
			ConfigStore.getInstance().setImei(activity.selectedCard.getAid());
			CardListActivity.log.a("Current AID: "
					+ ConfigStore.getInstance().getImei());
		}
		activity.updateTxnHistoryLabels(activity.selectedCard.getType() == 0);
		if (CardListActivity.cardAdapter.getCount() > 1) {
			if (position == 0) { // first card
				activity.prevArrow.setVisibility(View.GONE);
				activity.nextArrow.setVisibility(View.VISIBLE);

				activity.firstIndicator.setAlpha(1.0f);
				activity.lastIndicator.setAlpha(0.6f);
			} else if (position == activity.cardSpinner.getChildCount()) { // last
																	// card
				activity.nextArrow.setVisibility(View.GONE);
				activity.prevArrow.setVisibility(View.VISIBLE);

				activity.lastIndicator.setAlpha(1.0f);
				activity.firstIndicator.setAlpha(0.6f);
			}
		}

		if (CardAdapter.isCardLocked(CardListActivity.cardAdapter.getCardItem(position).getAid(),
				activity.getApplicationContext())) {
			activity.topText.setText(Localization.getLocalizedString(Localization.getLocale(),
					CardListActivity.cardAdapter.getCardItem(position).getAid()));
			activity.centreText.setVisibility(View.GONE);
			activity.bottomText.setVisibility(View.GONE);
			return;
		}

		final StringBuffer topBuffer = new StringBuffer("");
		final StringBuffer centreBuffer = new StringBuffer("");
		final StringBuffer bottomBuffer = new StringBuffer("");
		final CountDownLatch latch = new CountDownLatch(1);
		CardListActivity.executor.execute(new CardSwipeTask(this, position, topBuffer,
				centreBuffer, bottomBuffer, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		activity.topText.setText(topBuffer);
		activity.centreText.setText(Html.fromHtml(activity
				.updatePaymentCardStringSpace(centreBuffer.toString())));
		activity.bottomText.setText(bottomBuffer);
		activity.centreText.setVisibility(View.VISIBLE);
		activity.bottomText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adaptor) {
		CardListActivity.log.a("onNothingSelected???");
	}
}
