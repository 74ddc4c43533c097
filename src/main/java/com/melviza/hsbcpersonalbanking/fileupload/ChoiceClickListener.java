package com.melviza.hsbcpersonalbanking.fileupload;

import android.view.View;

import com.melviza.hsbcpersonalbanking.fileupload.picker.FilePicker;

/**
 * A tap on a document type of the list picks a file for it; a tap on the "add" item first asks for the type.
 */
class ChoiceClickListener implements View.OnClickListener {

    final FileUploadActivity activity;

    ChoiceClickListener(FileUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        if (activity.photoPicker == null) {
            activity.photoPicker = new FilePicker(activity);
        }
        if (index < activity.docCategoryList.size()) {
            activity.pickMode = FileUploadActivity.MODE_0;
            activity.selectedTypeIndex = index;
            activity.currentDocType = (String) activity.docCategoryList.get(index).get(FileUploadActivity.TYPE_KEY);
            activity.photoPicker.showChooser();
        } else {
            activity.pickMode = FileUploadActivity.MODE_1;
            activity.showDocTypePicker(activity.docCategoryList);
        }
    }
}
