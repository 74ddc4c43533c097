package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class LangSelectThemeListener implements EventListener {
    
    final FirstTimeLangSelectActivity activity;
    
    LangSelectThemeListener(FirstTimeLangSelectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onEvent(String __eventName, Object... __args) {
        activity.applyButtonStyles();
    }
}
