package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

class LangSelectClickListener implements View.OnClickListener {
    
    final FirstTimeLangSelectActivity activity;
    
    LangSelectClickListener(FirstTimeLangSelectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_en) {
            activity.selectLanguage(0);
        } else if (v.getId() == ViewIds.btn_zh_tw) {
            activity.selectLanguage(1);
        } else if (v.getId() == ViewIds.btn_zh_cn) {
            activity.selectLanguage(2);
        }
        
    }
}
