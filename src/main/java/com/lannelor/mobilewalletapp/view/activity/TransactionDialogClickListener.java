/*
 * Handles a button on a transaction dialog. It dismisses the dialog, runs IncrementTxCountTask on
 * the shared executor and blocks until that task finishes. It then uses the updated attemptCount
 * to show a passcode reminder or remove the current fragment. The branch is chosen by the which
 * field set at construction, not by the which parameter of the click.
 */
package com.lannelor.mobilewalletapp.view.activity;

class TransactionDialogClickListener implements android.content.DialogInterface.OnClickListener {
    
    final CardListActivity      activity;
    final int                   which;
    
    TransactionDialogClickListener( CardListActivity act, int nWhich ) {
        this.activity = act;
        this.which = nWhich;
    }
    
    @Override
    public void onClick( android.content.DialogInterface dialog, int which ) {
        
        dialog.dismiss();
        
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch( 1 );
        CardListActivity.executor.execute( new IncrementTxCountTask( this, latch ) );
        
        try {
            // If the wait is interrupted, the interrupt flag is restored and the checks below
            // still run on whatever attemptCount holds at that point.
            latch.await();
        }
        catch ( InterruptedException ex1 ) {
            Thread.currentThread().interrupt();
        }
        
        if ( !MainMenuActivity.instance.passcodeManager.isActive() ) {
            if ( ( this.which == 300 ) || ( this.which == 200 ) ) {
                // If the task incremented the count, zero here means the stored byte read as -1
                // before the increment; a count of 12 or more removes the current fragment
                // instead.
                if ( this.activity.attemptCount == 0 ) {
                    this.activity.showPasscodeReminderDialog();
                }
                else if ( this.activity.attemptCount >= 12 ) {
                    this.activity.removeCurrentFragment();
                }
            }
        }
    }
}
