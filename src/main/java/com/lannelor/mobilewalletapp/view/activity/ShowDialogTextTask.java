/*
 * Holds a title and a message for the activity's progress dialog and posts a DialogTextUpdater to
 * the UI thread to apply them; run returns without waiting for that update.
 */
package com.lannelor.mobilewalletapp.view.activity;

class ShowDialogTextTask implements java.lang.Runnable {
    
    final CardListActivity activity;
    final String        title;
    final String        message;
    
    ShowDialogTextTask( CardListActivity act, String strTitle, String strMessage ) {
        this.activity = act;
        this.title = strTitle;
        this.message = strMessage;
    }
    
    @Override
    public void run() {
        try {
            this.activity.runOnUiThread( new DialogTextUpdater( this ) );
        }
        catch ( Exception ex ) {
        }
    }
}
