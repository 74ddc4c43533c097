/*
 * Closes the dialog it is attached to when any of its buttons is clicked, whatever the value of
 * which.
 */
package com.lannelor.mobilewalletapp.view.activity;

class CardListDismissListener implements android.content.DialogInterface.OnClickListener {
    
    final CardListActivity  activity;
    
    CardListDismissListener( CardListActivity act ) {
        this.activity = act;
    }
    
    @Override
    public void onClick( android.content.DialogInterface dialog, int which ) {
        dialog.dismiss();
    }

}
