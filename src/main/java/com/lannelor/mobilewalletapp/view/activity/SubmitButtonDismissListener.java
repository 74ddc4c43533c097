package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

/**
 * Back-button handler for the network warning dialog. It only dismisses that dialog, which cannot
 * be cancelled in any other way.
 */
class SubmitButtonDismissListener implements View.OnClickListener {
    final SubmitButtonClickListener parent;
    final MessageDialog dialog;

    SubmitButtonDismissListener(SubmitButtonClickListener parent, MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
