package com.melviza.hsbcpersonalbanking.fileupload;

import android.content.DialogInterface;

/**
 * Cancel on the document type picker.
 */
class CancelPickerListener implements DialogInterface.OnClickListener {

    final FileUploadActivity activity;

    CancelPickerListener(FileUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
