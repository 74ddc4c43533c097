package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {

    final NetworkCheckClickListener2 owner;
    final MessageDialog dialog;

    DismissDialogListener2(NetworkCheckClickListener2 owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
