package com.lannelor.mobilewalletapp.view.activity;

class DismissDialogListener4 implements android.content.DialogInterface.OnClickListener {
    
    final CardListActivity  activity;
    
    DismissDialogListener4( CardListActivity act ) {
        this.activity = act;
    }
    
    @Override
    public void onClick( android.content.DialogInterface dialog, int which ) {
        dialog.dismiss();
    }

}
