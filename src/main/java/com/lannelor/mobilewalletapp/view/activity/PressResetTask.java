/*
 * Runs on the main looper about 200 ms after a first press and restores the pay button's
 * press-to-pay look: empty countdown and unit text, the themed pressed background and the
 * localized press-to-pay label.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

class PressResetTask implements Runnable {

    final CardListPressTouchListener touchListener;

    PressResetTask(CardListPressTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.activity.countDownText.setText("");
        touchListener.activity.countDownUnitText.setText("");
        touchListener.activity.payButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_press"));
        touchListener.activity.payButton.setText(Localization.getLocalizedString(Localization.getLocale(),
                "pressToPay"));
    }

};
