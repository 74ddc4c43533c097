package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class LangSelectRefreshCallback implements EventListener {
    
    final FirstTimeLangSelectActivity activity;
    
    LangSelectRefreshCallback(FirstTimeLangSelectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onEvent(String __eventName, Object... __args) {
        activity.applyTypeface();
    }
}
