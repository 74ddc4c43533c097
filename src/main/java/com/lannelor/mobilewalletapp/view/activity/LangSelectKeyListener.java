package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

class LangSelectKeyListener implements View.OnKeyListener {
    
    final FirstTimeLangSelectActivity activity;
    
    LangSelectKeyListener(FirstTimeLangSelectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            // do nothing
        }
        return false;
    }
    
}
