package com.lannelor.mobilewalletapp.view.activity;

class ShowCardMessageRunnable implements Runnable {
    final CardSelectionLoader parent;

    ShowCardMessageRunnable(CardSelectionLoader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LoadingDialogUtil.showProgress(parent.activity, "");
        parent.activity.listLayout.setVisibility(0);
    }
}
