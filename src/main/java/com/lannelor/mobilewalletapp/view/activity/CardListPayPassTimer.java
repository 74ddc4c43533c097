/*
 * Runs one tick of the payment countdown on the card list, working on the owning activity's shared
 * fields. While payment is enabled, each run decrements owner.tickCount. When the count reaches
 * zero it disables payment, clears the countdown views, and restores the pay label and the main
 * menu controls. Otherwise it redraws the count, the wave frame and the stop label. If payment was
 * already off or the count has run out, the run finishes by calling the owner's
 * cancelPayPassTimer.
 */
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
        // Starts true so that a run with payment already disabled also ends in cancelPayPassTimer;
        // only the still-counting branch sets it false.
        boolean timerDone = true;

        CardListActivity.log.debug("PayPass Timer - bPayPassEnabled: {}", Boolean.valueOf(owner.payPassEnabled));

        if (owner.payPassEnabled) {
            owner.tickCount--;

            if (owner.tickCount <= 0) {
                CardListActivity.log.debug("PayPass Timeout reached..");

                // Flags the session as ended by timeout before payment is switched off and the
                // views are reset.
                owner.deactivated = true;
                owner.setPayPassEnabled(false);

                owner.countDownText.setText("");
                owner.countDownUnitText.setText("");
                owner.progressWaveLayout.setVisibility(View.GONE);
                owner.waveImage.setVisibility(View.GONE);
                owner.noteLayout.setVisibility(View.GONE);

                owner.payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToPay"));
                owner.refreshButtons();

                owner.mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
                owner.mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
                owner.mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
            } else {
                timerDone = false;

                if ((owner.tickCount > 0) && (owner.mainMenuActivity.isPaymentActive)) {
                    // Picks one of five wave frames from the remaining count, so the suffix always
                    // falls in 1 to 5; for example tickCount 12 gives 12 % 5 + 1 = 3.
                    int imageNum = (owner.tickCount % 5) + 1;
                    owner.waveImage.setBackgroundDrawable(ThemeManager.getThemeDrawable("payment_30seccount_02_0"
                            + imageNum));
                }

                CardListActivity.log.debug("PayPass Timer: " + owner.tickCount);

                owner.payButton.setBackgroundResource(DrawableResources.grey_btn);
                owner.payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToStop"));

                String timerLabel = Localization.getLocalizedString(Localization.getLocale(), "seconds");

                if (Localization.getLocale().equals("ZH_TW") || Localization.getLocale().equals("ZH_CN")) {
                    owner.countDownText.setText(Html.fromHtml("<b>" + owner.tickCount + "</b>"));
                    owner.countDownUnitText.setText(Html.fromHtml("<b>" + timerLabel + "</b>"));

                    // For the two Chinese locales the unit label is drawn at three quarters of the
                    // number's current pixel size, so a 40px count gives a 30px unit; other
                    // locales keep the unit's own size.
                    float ratio = 0.75F;
                    float fontSize = owner.countDownText.getTextSize() * ratio;
                    owner.countDownUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                } else {
                    owner.countDownText.setText(Html.fromHtml("<b>" + owner.tickCount + "</b>"));
                    owner.countDownUnitText.setText(Html.fromHtml("<b>" + timerLabel + "</b>"));
                }
            }
        }

        // True when payment was off or the count reached zero; a tick that is still counting skips
        // the cancel.
        if (timerDone) {
            owner.cancelPayPassTimer();
        }
    }
}
