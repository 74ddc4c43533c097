package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PrivacyRefreshCallback implements EventListener {
    
    final FirstTimeImportantMessagePrivacyActivity activity;
    
    PrivacyRefreshCallback(FirstTimeImportantMessagePrivacyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onEvent(String __eventName, Object... __args) {
        activity.applyLocalizedText();
    }
}
