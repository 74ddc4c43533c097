/*
 * UI-thread task that PipEngineWaitTask posts when pay-pass was off before its toggle, switching
 * the card list into its counting state. It resets tickCount to 30, writes that number and the
 * localized unit in bold, shows the wave image and progress layout, turns the pay button grey with
 * the press-to-stop label, and hides the main menu's home, tab and settings controls.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

class PipCountdownShowTask implements Runnable{
    final PipEngineWaitTask waitTask;

    PipCountdownShowTask(PipEngineWaitTask waitTask) {
     this.waitTask = waitTask;
    }

    @Override
    public void run() {
        waitTask.touchListener.activity.waveImage.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.waveImage.setBackgroundDrawable(ThemeManager.getThemeDrawable("payment_30seccount_02_01"));
        // tickCount is set before the count text is built from it, so the view starts at a bold
        // 30.
        waitTask.touchListener.activity.tickCount = 30;
        final String seconds = Localization.getLocalizedString(
                Localization.getLocale(),
                "seconds");

        // Both branches set the same bold text; only the ZH_TW and ZH_CN locales also shrink the
        // unit label.
        if (Localization.getLocale().equals(
                "ZH_TW")
                || Localization.getLocale().equals(
                        "ZH_CN")) {
            waitTask.touchListener.activity.countDownText
                    .setText(Html
                            .fromHtml("<b>"
                                    + waitTask.touchListener.activity.tickCount
                                    + "</b>"));
            waitTask.touchListener.activity.countDownUnitText
                    .setText(Html.fromHtml("<b>" + seconds
                            + "</b>"));
            // The unit label becomes three quarters of the count's pixel size, e.g. a 40 px count
            // gives a 30 px unit; other locales keep the layout's size.
            waitTask.touchListener.activity.countDownUnitText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    waitTask.touchListener.activity.countDownText.getTextSize()
                            * 0.75f);

        }
        else {

            waitTask.touchListener.activity.countDownText
                    .setText(Html
                            .fromHtml("<b>"
                                    + waitTask.touchListener.activity.tickCount
                                    + "</b>"));
            waitTask.touchListener.activity.countDownUnitText
                    .setText(Html.fromHtml("<b>" + seconds
                            + "</b>"));
        }

        // The progress layout and grey press-to-stop button mark that a tap now stops the payment
        // rather than starting one.
        waitTask.touchListener.activity.progressWaveLayout.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.payButton.setBackgroundResource(DrawableResources.grey_btn);
        waitTask.touchListener.activity.payButton.setText(Localization
                .getLocalizedString(Localization.getLocale(),
                        "pressToStop"));                        
        // These three controls are made visible again by PipButtonShowTask after a later wait that
        // ends with pay-pass already on.
        waitTask.touchListener.activity.mainMenuActivity.homeButton.setVisibility(View.GONE);
        waitTask.touchListener.activity.mainMenuActivity.tabMenuLayout.setVisibility(View.GONE);
        waitTask.touchListener.activity.mainMenuActivity.settingButton.setVisibility(View.GONE);
    }
}
