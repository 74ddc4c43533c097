/*
 * UI-thread tail of CardSwitchTask: closes the progress dialog and shows the transaction list's
 * card details with true.
 */
package com.lannelor.mobilewalletapp.view.activity;

class CardSwitchUiTask implements Runnable {
    final CardSwitchTask task;

    CardSwitchUiTask(CardSwitchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoadingDialogUtil.dismissProgress();
        TransactionListActivity.instance.showCardDetails(true);
    }
}
