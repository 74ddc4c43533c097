package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PrivacyNotesClickListener implements View.OnClickListener {
    
    final FirstTimeImportantMessagePrivacyActivity activity;
    
    PrivacyNotesClickListener(FirstTimeImportantMessagePrivacyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        MainMenuActivity.showPinFragment(new FirstTimeImportantNotesFragment());
    }
}
