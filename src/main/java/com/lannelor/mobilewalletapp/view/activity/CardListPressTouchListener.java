package com.lannelor.mobilewalletapp.view.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.engine2.PipEngine;

class CardListPressTouchListener implements View.OnTouchListener {

    final CardListActivity activity;

    CardListPressTouchListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int eventAction = event.getAction();
        boolean didHandleTouchEvent = eventAction == MotionEvent.ACTION_DOWN;

        if (didHandleTouchEvent) {
            if (activity.pressed) {
                if (activity.mainMenu.isPaymentActive) // hit the press to stop button
                {
                    activity.statusLabel.setText("");
                    activity.countdownLabel.setText("");
                    activity.payButton
                            .setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_press"));

                    activity.payButton.setText(Localization.getLocalizedString(Localization.getLocale(),
                            "pressToPay"));
                    activity.payButton.setEnabled(true);
                    activity.stopRequested = true;
                }
            }
            else {

                activity.payPanel.setVisibility(View.VISIBLE);
                activity.pressed = true;
                if (activity.mainMenu.isPaymentActive == false) {

                    activity.pressMode = 1;
                    activity.cardPicker.setEnabled(false);// press mode, disable the card
                                                          // picker and forward/backward
                                                          // keys
                    activity.mainMenu.homeButton.setEnabled(false);
                    activity.leftButton.setEnabled(false);
                    activity.rightButton.setEnabled(false);
                    activity.statusLabel.setText("");
                    activity.countdownLabel.setText("");
                    activity.payButton.setBackgroundResource(
                            ThemeManager.getThemeDrawableId("btn_a_press"));
                    activity.payButton.setText(Localization
                            .getLocalizedString(Localization.getLocale(), "pressToPay"));
                    activity.payButton.setEnabled(true);
                    ((new Handler())).postDelayed(new PressResetTask(this), 200L);
                    if (PipEngine.engineRunning) {
                        CustomProgressDialog.showProgress(activity, "");
                    }

                }
                else {
                    activity.payButton.setBackgroundResource(
                            ThemeManager.getThemeDrawableId("btn_a_press"));
                    activity.payButton.setText(Localization
                            .getLocalizedString(Localization.getLocale(), "pressToPay"));
                    activity.payButton.setEnabled(true);
                }

                if (activity.mainMenu.isPaymentActive) // hit the press to stop button
                {
                    activity.mainMenu.isPaymentActive = false;
                }
                else {
                    activity.mainMenu.isPaymentActive = true;

                    CardListActivity.LOG.a("CardList 1 -PIPEngine isEngineRunning ? "
                            + PipEngine.engineRunning);
                    MainMenuActivity.stopCounterReset();

                    CardListActivity.LOG.a("CardList 2 -PIPEngine isEngineRunning ? "
                            + PipEngine.engineRunning);
                }

                activity.mainMenu.showTabMenuIfHidden();
           
                (new Thread(new PipEngineWaitTask(this))).start();
            }
        }

        return didHandleTouchEvent;
    }
}
