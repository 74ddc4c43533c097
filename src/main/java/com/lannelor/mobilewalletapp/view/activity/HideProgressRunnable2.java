package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class HideProgressRunnable2 implements Runnable {
    final UiReadyWaiter parent;

    HideProgressRunnable2(UiReadyWaiter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainMenuActivity.instance.tabMenuLayout.setVisibility(View.GONE);
    }
}
