/*
 * Background job started on a first press of the pay button. It polls until PipEngine stops
 * running or a timeout is reached, posts the matching UI task, flips pay-pass, then posts the
 * timer setup.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.engine2.PipEngine;

class PipEngineWaitTask implements Runnable {

    final CardListPressTouchListener touchListener;

    PipEngineWaitTask(CardListPressTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        // Polling every 250 ms, the timeout is reached after 240 checks of the flag (60000 / 250).
        final int MAX_PIPENGINE_WAIT = 60000;
        int count = 0;
        while (PipEngine.engineRunning == true) {

            CardListActivity.log.debug("CardList 3 -PIPEngine isEngineRunning ? "
                    + PipEngine.engineRunning);
            
            try {
                Thread.sleep(250);
                count += 250;
                // On timeout the session is force-stopped and closed, and the loop exits even if
                // engineRunning is still true.
                if (count >= MAX_PIPENGINE_WAIT) {
                    CardListActivity.log.debug("PIPEngine timeout is reached, shutdown PIPEngine session now...");
                    final PipEngine engine = PipEngine.getInstance(touchListener.activity.getApplicationContext());
                    engine.forceStopSession(true);
                    engine.close();
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; that round's 250 ms is not added to count and
                // polling continues.
                CardListActivity.log.error(e.getMessage(), e);
            }
        }
        CardListActivity.log.debug("CardList 4 -PIPEngine isEngineRunning ? "
                + PipEngine.engineRunning);
        // Pay-pass is read here before the toggle below: off leads to the countdown view after a
        // 200 ms pause, on leads to restored controls.
        if (!touchListener.activity.payPassEnabled) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                CardListActivity.log.error(e.getMessage(), e);
            }
            touchListener.activity.runOnUiThread(new PipCountdownShowTask(this));
        }
        else {
            touchListener.activity.runOnUiThread(new PipButtonShowTask(this));
        }

        LoadingDialogUtil.dismissProgress();
        touchListener.activity.setPayPassEnabled(!touchListener.activity.payPassEnabled);
        
        // This is posted after the toggle, so PipTimerStartTask sees the new pay-pass value and
        // schedules the countdown only when it became true.
        touchListener.activity.runOnUiThread(new PipTimerStartTask(this));
    }
}
