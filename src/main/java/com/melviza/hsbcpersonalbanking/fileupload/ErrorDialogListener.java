package com.melviza.hsbcpersonalbanking.fileupload;

import android.content.DialogInterface;

/**
 * OK on an upload error: back to the document list.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {

    final FileUploadActivity activity;

    ErrorDialogListener(FileUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.viewFlipper.setDisplayedChild(FileUploadActivity.CODE_0);
    }
}
