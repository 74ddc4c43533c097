package com.melviza.hsbcpersonalbanking.fileupload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on an error that leaves nothing to upload: the screen closes, cancelled.
 */
class FatalDialogListener implements DialogInterface.OnClickListener {

    final FileUploadActivity activity;

    FatalDialogListener(FileUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_CANCELED, new Intent());
        activity.finish();
    }
}
