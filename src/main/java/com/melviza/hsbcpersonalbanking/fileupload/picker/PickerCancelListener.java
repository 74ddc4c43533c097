/*
 * Handles the chooser dialog's Cancel button by dismissing the dialog; no picker method is called.
 */
package com.melviza.hsbcpersonalbanking.fileupload.picker;

import android.content.DialogInterface;

class PickerCancelListener implements DialogInterface.OnClickListener {
    final FilePicker owner;

    PickerCancelListener(FilePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
