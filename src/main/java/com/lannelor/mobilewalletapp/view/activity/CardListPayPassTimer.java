package com.lannelor.mobilewalletapp.view.activity;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

class CardListPayPassTimer implements Runnable {

    final CardListActivity owner;

    CardListPayPassTimer(CardListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean timerDone = true;

        CardListActivity.logger.a("PayPass Timer - bPayPassEnabled: {}", Boolean.valueOf(owner.payPassEnabled));

        if (owner.payPassEnabled) {
            owner.payPassCountdown--;

            if (owner.payPassCountdown <= 0) {
                CardListActivity.logger.a("PayPass Timeout reached..");

                if (!owner.timedOut) {
                    owner.timedOut = true;
                    owner.setPayPassActive(false);
                }

                owner.secondsValueView.setText("");
                owner.secondsLabelView.setText("");
                owner.countdownView.setVisibility(View.GONE);
                owner.countdownBackgroundView.setVisibility(View.GONE);
                owner.hintView.setVisibility(View.GONE);

                owner.payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToPay"));
                owner.resetPayButton();

                owner.mainMenu.homeButton.setVisibility(View.VISIBLE);
                owner.mainMenu.tabBadge.setVisibility(View.VISIBLE);
                owner.mainMenu.settingButton.setVisibility(View.VISIBLE);
            } else {
                timerDone = false;

                if ((owner.payPassCountdown > 0) && (owner.mainMenu.isPaymentActive)) {
                    int imageNum = (owner.payPassCountdown % 5) + 1;
                    owner.countdownBackgroundView.setBackgroundDrawable(ThemeManager.getThemeDrawable("payment_30seccount_02_0"
                            + imageNum));
                }

                CardListActivity.logger.a("PayPass Timer: " + owner.payPassCountdown);

                owner.payButton.setBackgroundResource(DrawableResources.grey_btn);
                owner.payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToStop"));

                String timerLabel = Localization.getLocalizedString(Localization.getLocale(), "seconds");

                if (Localization.getLocale().equals("ZH_TW") || Localization.getLocale().equals("ZH_CN")) {
                    owner.secondsValueView.setText(Html.fromHtml("<b>" + owner.payPassCountdown + "</b>"));
                    owner.secondsLabelView.setText(Html.fromHtml("<b>" + timerLabel + "</b>"));

                    float ratio = 0.75F;
                    float fontSize = owner.secondsValueView.getTextSize() * ratio;
                    owner.secondsLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                } else {
                    owner.secondsValueView.setText(Html.fromHtml("<b>" + owner.payPassCountdown + "</b>"));
                    owner.secondsLabelView.setText(Html.fromHtml("<b>" + timerLabel + "</b>"));
                }
            }
        }

        if (timerDone) {
            owner.stopPayPassTimer();
        }
    }
}
