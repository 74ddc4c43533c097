package com.melviza.hsbcpersonalbanking.fileupload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hook that opens the document upload screen with the page's data (its document types, rules and upload
 * settings) and, when the user is done, passes the uploaded files to the page's callback.
 */
public class FileUploadHook extends BaseHook2 {

    public static final String NAME = "FileUpload";

    public static final int REQUEST_CODE = 4;

    @Override
    public void execute(Context context, WebView webView, Handler handler, String data, JSONObject config)
            throws JSONException {
        this.webView = webView;
        HSBCMain app = (HSBCMain) context.getApplicationContext();
        Intent intent = new Intent(context, FileUploadActivity.class);
        intent.putExtra("function", config.optString("function", NAME));
        intent.putExtra("jsonData", data);
        intent.putExtra("callbackjs", config.getString("callbackjs"));
        intent.putExtra("webResourcePath",
                AppStartup.getBasePath(context, EntityLoader.getEntityId(context), app.getAppVersion()));
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Context context, Handler handler, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Hook.sendStringMsg(handler, buildCallbackJs(data.getStringExtra("callbackjs"), data.getStringExtra("result")));
        }
    }
}
