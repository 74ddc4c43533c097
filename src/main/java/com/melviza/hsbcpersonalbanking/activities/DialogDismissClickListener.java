package com.melviza.hsbcpersonalbanking.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the restart dialog and restarts to the loading flow when the OK
 * button in the dialog is clicked.
 */
class DialogDismissClickListener implements View.OnClickListener {

  final HomeActivity activity;

  final Dialog dialog;

  DialogDismissClickListener(HomeActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    activity.restartToLoading();
  }
}
