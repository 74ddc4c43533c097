package com.melviza.hsbcpersonalbanking.fileupload;

import android.os.Handler;
import android.os.Message;

/**
 * Shows (1) and hides (2) the upload screen's waiting dialog.
 */
class UploadHandler extends Handler {

    final FileUploadActivity activity;

    UploadHandler(FileUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == FileUploadActivity.CODE_1) {
            activity.showProgressDialog();
        } else if (msg.what == FileUploadActivity.CODE_2) {
            activity.hideProgressDialog();
        }
    }
}
