package com.lannelor.mobilewalletapp.view.activity;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
		activity.cardInfo = CardListActivity.cardAdapter.getCardInfo(position);
		if (activity.cardInfo.getVersion() == 0) {
			ConfigStore.getInstance().setImei(activity.cardInfo.getDescription());
			CardListActivity.log.debug("Current AID: "
					+ ConfigStore.getInstance().getImei());
		}
		activity.updateButtonDisplay(activity.cardInfo.getVersion() == 0);
		if (CardListActivity.cardAdapter.getCount() > 1) {
			if (position == 0) { // first card
				activity.leftArrow.setVisibility(View.GONE);
				activity.rightArrow.setVisibility(View.VISIBLE);

				activity.dotImage0.setAlpha(1.0f);
				activity.dotImage1.setAlpha(0.6f);
			} else if (position == activity.cardGallery.getChildCount()) { // last
																	// card
				activity.rightArrow.setVisibility(View.GONE);
				activity.leftArrow.setVisibility(View.VISIBLE);

				activity.dotImage1.setAlpha(1.0f);
				activity.dotImage0.setAlpha(0.6f);
			}
		}

		if (CardAdapter.isCardLocked(CardListActivity.cardAdapter.getCardInfo(position).getDescription(),
				activity.getApplicationContext())) {
			activity.cardNameText.setText(Localization.getLocalizedString(Localization.getLocale(),
					CardListActivity.cardAdapter.getCardInfo(position).getDescription()));
			activity.cardNumberText.setVisibility(View.GONE);
			activity.expiryText.setVisibility(View.GONE);
			return;
		}

		final StringBuffer topBuffer = new StringBuffer("");
		final StringBuffer centreBuffer = new StringBuffer("");
		final StringBuffer bottomBuffer = new StringBuffer("");
		final CountDownLatch latch = new CountDownLatch(1);
		CardListActivity.executor.execute(new CardSwipeTask(this, position, topBuffer,
				centreBuffer, bottomBuffer, latch));
		try {
			latch.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		activity.cardNameText.setText(topBuffer);
		activity.cardNumberText.setText(Html.fromHtml(activity
				.maskToBullets(centreBuffer.toString())));
		activity.expiryText.setText(bottomBuffer);
		activity.cardNumberText.setVisibility(View.VISIBLE);
		activity.expiryText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adaptor) {
		CardListActivity.log.debug("onNothingSelected???");
	}
}
