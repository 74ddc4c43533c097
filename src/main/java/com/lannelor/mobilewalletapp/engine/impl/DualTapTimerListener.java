/*
 * Listener for the first-tap timer installed by EndOfTransactionTask: only onResult acts, and it
 * ignores its flag, setting the engine's view-state count to 500, clearing the label and
 * refreshing the store.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.card.ProgressListener;

class DualTapTimerListener implements ProgressListener {
    final EndOfTransactionTask task;
    DualTapTimerListener(EndOfTransactionTask task){
        this.task = task;
    }
    @Override
    public void onProgress(int num) {

    }
    @Override
    public void onResult(boolean result) {
        task.engine.registry.debug("Dual tap timer expired");
        task.engine.status.setCount(500);
        task.engine.status.setLabel("");
        task.engine.engineStore.refresh();
    }
    @Override
    public void onDone() {
    }
}
