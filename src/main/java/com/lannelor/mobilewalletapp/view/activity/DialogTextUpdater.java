/*
 * Applies a ShowDialogTextTask's title and message to the activity's progress dialog; that task
 * posts it to the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

class DialogTextUpdater implements java.lang.Runnable {
    
    final ShowDialogTextTask parent;
    
    DialogTextUpdater( ShowDialogTextTask p ) {
        this.parent = p;
    }
    
    @Override
    public void run() {
        // A null title or message leaves the dialog's current text in place, so either part can be
        // changed on its own.
        if ( this.parent.title != null ) {
            this.parent.activity.progressDialog.setTitle( this.parent.title );
        }
        
        if ( this.parent.message != null ) {
            this.parent.activity.progressDialog.setMessage( this.parent.message );
        }
    }

}
