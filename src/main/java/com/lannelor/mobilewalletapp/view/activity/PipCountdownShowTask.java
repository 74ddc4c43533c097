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
        waitTask.touchListener.activity.countdownIcon.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.countdownIcon.setBackgroundDrawable(ThemeManager.getThemeDrawable("payment_30seccount_02_01"));
        waitTask.touchListener.activity.countdownSeconds = 30;
        final String seconds = Localization.getLocalizedString(
                Localization.getLocale(),
                "seconds");

        if (Localization.getLocale().equals(
                "ZH_TW")
                || Localization.getLocale().equals(
                        "ZH_CN")) {
            waitTask.touchListener.activity.statusLabel
                    .setText(Html
                            .fromHtml("<b>"
                                    + waitTask.touchListener.activity.countdownSeconds
                                    + "</b>"));
            waitTask.touchListener.activity.countdownLabel
                    .setText(Html.fromHtml("<b>" + seconds
                            + "</b>"));
            waitTask.touchListener.activity.countdownLabel.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    waitTask.touchListener.activity.statusLabel.getTextSize()
                            * 0.75f);

        }
        else {

            waitTask.touchListener.activity.statusLabel
                    .setText(Html
                            .fromHtml("<b>"
                                    + waitTask.touchListener.activity.countdownSeconds
                                    + "</b>"));
            waitTask.touchListener.activity.countdownLabel
                    .setText(Html.fromHtml("<b>" + seconds
                            + "</b>"));
        }

        waitTask.touchListener.activity.countdownPanel.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.payButton.setBackgroundResource(DrawableResources.grey_btn);
        waitTask.touchListener.activity.payButton.setText(Localization
                .getLocalizedString(Localization.getLocale(),
                        "pressToStop"));                        
        waitTask.touchListener.activity.mainMenu.homeButton.setVisibility(View.GONE);
        waitTask.touchListener.activity.mainMenu.tabMenuLayout.setVisibility(View.GONE);
        waitTask.touchListener.activity.mainMenu.settingButton.setVisibility(View.GONE);
    }
}
