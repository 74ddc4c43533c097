package com.melviza.hsbcpersonalbanking.fileupload.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilePicker {
    private Activity activity;
    public static final int REQUEST_CAPTURE = 301;
    public static final int REQUEST_PICK = 302;

    private String fileName;

    public FilePicker(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Creates the intent to take picture from camera.
     * 
     * @param photo
     *            the file intent want to save the picture
     * @return intent
     */
    public static Intent captureIntent(File photo) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    /**
     * Show the picker dialog For camera App and image picker App require
     */
    public void showChooser() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
        String[] choiceStrings = new String[]{"take photo", "pick from local"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw,
                android.R.layout.simple_list_item_1, choiceStrings);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle("Upload file");
        builder.setSingleChoiceItems(adapter, -1, new PickerChoiceListener(this, ctw));
        builder.setNegativeButton("Cancel", new PickerCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called from PickerChoiceListener when the user chooses to take a photo; does nothing here.
     */
    protected void takePhoto() {
    }

    public String createFileName() {
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String fileName = bartDateFormat.format(date) + ".jpg";
        return fileName;
    }

    /**
     * Pick an exist image Invoked from PickerChoiceListener
     */
    protected void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_PICK);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No proper application could be found", Toast.LENGTH_LONG).show();
        }
    }

    public String getFileName() {
        return this.fileName;
    }
}
