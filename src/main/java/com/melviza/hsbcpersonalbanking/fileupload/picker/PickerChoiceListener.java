/*
 * Handles a tap in the chooser list built by FilePicker.showChooser. The dialog is dismissed
 * first; index 0 ("take photo") calls takePhoto only when external storage is mounted and
 * otherwise shows a toast, and index 1 calls pickFromGallery.
 */
package com.melviza.hsbcpersonalbanking.fileupload.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class PickerChoiceListener implements DialogInterface.OnClickListener {
    final FilePicker owner;
    final Context context;

    PickerChoiceListener(FilePicker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // "which" is the position in the choice array, so reordering those strings changes which
        // action runs.
        switch (which) {
            case 0:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    owner.takePhoto();
                } else {
                    Toast.makeText(context, "Unable take photo without SD Card",
                            5000).show();
                }
                break;
            case 1:
                owner.pickFromGallery();
                break;
            default:
                break;
        }
    }
}
