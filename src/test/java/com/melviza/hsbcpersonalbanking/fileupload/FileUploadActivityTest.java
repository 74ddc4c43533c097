package com.melviza.hsbcpersonalbanking.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUploadActivityTest {

    /** The device's image gallery: one picture. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start(RuntimeEnvironment.getApplication());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "passport.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The page asks for an upload to uploadAction; the user picks the gallery's photo for the first document. */
    private static FileUploadActivity uploadPickedPhoto(String uploadAction) throws Exception {
        String base = "http://localhost:18765/upload/";
        JSONObject data = new JSONObject()
                .put("title", "Upload documents")
                .put("rules", new JSONObject().put("fileTypeList", new org.json.JSONArray().put("jpg"))
                        .put("fileNameReg", ".*").put("fileMaxSize", "5"))
                .put("docCatList", new org.json.JSONArray().put(new JSONObject().put("type", "ID")
                        .put("name", "Identity").put("desc", "Passport or ID card").put("img", "id.png")))
                .put("uploadUrl", base + "params.json").put("handshakeUrl", base + "handshake.json")
                .put("uploadAction", uploadAction)
                .put("addParamsTemplate", new JSONObject().put("session", new JSONObject().put("keyName", "uploadSession")))
                .put("handshakeParams", new JSONObject().put("key", new JSONObject().put("keyName", "uploadKey"))
                        .put("channel", "MOBILE"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class)
                .putExtra("function", "FileUpload").putExtra("jsonData", data.toString())
                .putExtra("callbackjs", "uploaded").putExtra("webResourcePath", "/web");
        FileUploadActivity activity = Robolectric.buildActivity(FileUploadActivity.class, intent).setup().get();

        activity.fileListAdapter.getItemView(0).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
        activity.findViewById(R.id.preview_choose_btn).performClick();
        idle(3000);
        return activity;
    }

    @Test
    public void pickedDocumentIsUploadedAndHandedToThePage() throws Exception {
        FileUploadActivity activity = uploadPickedPhoto("http://localhost:18765/upload/files");

        activity.findViewById(R.id.file_upload_continue_btn).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        JSONObject body = new JSONObject(result.getStringExtra("result")).getJSONObject("data").getJSONObject("body");
        assertEquals("newfile.jpg", body.getString("fileName"));
        assertEquals("KEY-0001", body.getJSONObject("fields").getString("key"));
        assertEquals("passport.jpg", body.getJSONArray("uploadedFiles").getJSONObject(0).getJSONArray("files").getString(0));
    }

    @Test
    public void uploadAnsweredWithAFailureCodeShowsTheServerErrorAndNoSuccess() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rejecting");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "files.json"));
        out.write("{\"header\": {\"statusCode\": \"E001\"}, \"body\": {}}".getBytes("UTF-8"));
        out.close();
        BankServer rejecting = BankServer.start(folder, 18771);
        try {
            uploadPickedPhoto("http://localhost:18771/files.json");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Unable to connect server !", shadowOf(dialog).getTitle());
            assertFalse("told \"Upload file success\"", ShadowToast.showedToast("Upload file success"));
        } finally {
            rejecting.stop();
        }
    }
}
