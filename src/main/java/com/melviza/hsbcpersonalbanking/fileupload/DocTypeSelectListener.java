package com.melviza.hsbcpersonalbanking.fileupload;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The document type chosen for an added file; then the file is picked.
 */
class DocTypeSelectListener implements DialogInterface.OnClickListener {

    final FileUploadActivity activity;

    final ArrayList<HashMap<String, Object>> data;

    DocTypeSelectListener(FileUploadActivity activity, ArrayList<HashMap<String, Object>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.selectedTypeIndex = which;
        activity.currentDocType = (String) data.get(which).get(FileUploadActivity.TYPE_KEY);
        activity.photoPicker.showChooser();
    }
}
