package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class LangDialogDismissListener implements View.OnClickListener {
    
    final MessageDialog dialog;
    
    final FirstTimeLangSelectActivity activity;
    
    LangDialogDismissListener(FirstTimeLangSelectActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
