/*
 * UI-thread step that PollingWaitTask posts after the reload: closes the progress dialog and shows
 * the card details with true.
 */
package com.lannelor.mobilewalletapp.view.activity;

class HideLoadingUiTask implements Runnable {

    final PollingWaitTask task;

    HideLoadingUiTask(PollingWaitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoadingDialogUtil.dismissProgress();
        TransactionListActivity.instance.showCardDetails(true);
    }

}
