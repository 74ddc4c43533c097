/*
 * Touch handler for the pay button that reacts only to ACTION_DOWN. It drives a press cycle using
 * the activity's pressed flag and the main menu's shared isPaymentActive flag. A first press locks
 * navigation, puts the button into its press state, toggles isPaymentActive and starts a
 * background PipEngineWaitTask, which later posts either the countdown or the restored controls. A
 * press after that stops an active payment by setting pendingStop and calling checkPendingStop.
 */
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
        // Only a finger-down counts; move and up events return false, which lets the view's own
        // touch handling run.
        boolean didHandleTouchEvent = eventAction == MotionEvent.ACTION_DOWN;

        if (didHandleTouchEvent) {
            // Second and later presses act only while a payment is active; otherwise the tap does
            // nothing, though it still returns true.
            if (activity.pressed) {
                if (activity.mainMenuActivity.isPaymentActive) // hit the press to stop button
                {
                    activity.countDownText.setText("");
                    activity.countDownUnitText.setText("");
                    activity.payButton
                            .setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_press"));

                    activity.payButton.setText(Localization.getLocalizedString(Localization.getLocale(),
                            "pressToPay"));
                    activity.payButton.setEnabled(true);
                    // pendingStop is set before checkPendingStop runs; PipTimerStartTask also
                    // reads it and skips refreshPayPassUi when it is true.
                    activity.pendingStop = true;
                    activity.checkPendingStop();
                }
            }
            else {

                activity.noteLayout.setVisibility(View.VISIBLE);
                activity.pressed = true;
                if (activity.mainMenuActivity.isPaymentActive == false) {

                    // Starting a payment: the gallery, home button and both arrows are disabled so
                    // the selected card cannot change while the engine works.
                    activity.payMode = 1;
                    activity.cardGallery.setEnabled(false);// press mode, disable the card
                                                          // picker and forward/backward
                                                          // keys
                    activity.mainMenuActivity.homeButton.setEnabled(false);
                    activity.leftArrow.setEnabled(false);
                    activity.rightArrow.setEnabled(false);
                    activity.countDownText.setText("");
                    activity.countDownUnitText.setText("");
                    activity.payButton.setBackgroundResource(
                            ThemeManager.getThemeDrawableId("btn_a_press"));
                    activity.payButton.setText(Localization
                            .getLocalizedString(Localization.getLocale(), "pressToPay"));
                    // After the button is enabled, PressResetTask is posted to this thread's
                    // looper 200 ms later and repeats the countdown clear and press-to-pay setup
                    // done here.
                    activity.payButton.setEnabled(true);
                    ((new Handler())).postDelayed(new PressResetTask(this), 200L);
                    // The progress dialog appears only while the engine is still busy;
                    // PipEngineWaitTask dismisses it once its wait ends.
                    if (PipEngine.engineRunning) {
                        LoadingDialogUtil.showProgress(activity, "");
                    }

                }
                else {
                    activity.payButton.setBackgroundResource(
                            ThemeManager.getThemeDrawableId("btn_a_press"));
                    activity.payButton.setText(Localization
                            .getLocalizedString(Localization.getLocale(), "pressToPay"));
                    activity.payButton.setEnabled(true);
                }

                // This reads isPaymentActive after the branch above, which used the value from
                // before the press; here the flag is flipped, e.g. false becomes true on a first
                // press.
                if (activity.mainMenuActivity.isPaymentActive) // hit the press to stop button
                {
                    activity.mainMenuActivity.isPaymentActive = false;
                }
                else {
                    activity.mainMenuActivity.isPaymentActive = true;

                    CardListActivity.log.debug("CardList 1 -PIPEngine isEngineRunning ? "
                            + PipEngine.engineRunning);
                    // MainMenuActivity.stopCounterReset is called only on the false-to-true
                    // transition.
                    MainMenuActivity.stopCounterReset();

                    CardListActivity.log.debug("CardList 2 -PIPEngine isEngineRunning ? "
                            + PipEngine.engineRunning);
                }

                // The tab menu is shown, then PipEngineWaitTask starts on a new thread, so the
                // touch handler returns at once and that task posts its UI changes back later.
                activity.mainMenuActivity.showTabMenuIfHidden();
           
                (new Thread(new PipEngineWaitTask(this))).start();
            }
        }

        return didHandleTouchEvent;
    }
}
