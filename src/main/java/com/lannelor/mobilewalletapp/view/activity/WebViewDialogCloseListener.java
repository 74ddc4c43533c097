package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class WebViewDialogCloseListener implements View.OnClickListener {
    
    final WebViewDialog dialog;
    
    WebViewDialogCloseListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
