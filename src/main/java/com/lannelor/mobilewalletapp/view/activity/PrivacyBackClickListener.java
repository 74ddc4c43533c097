package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PrivacyBackClickListener implements View.OnClickListener {
    
    final FirstTimeImportantMessagePrivacyActivity activity;
    
    PrivacyBackClickListener(FirstTimeImportantMessagePrivacyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        MainMenuActivity.instance.onBackPressed();
    }
}
