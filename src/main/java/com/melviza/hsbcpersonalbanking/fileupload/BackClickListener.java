package com.melviza.hsbcpersonalbanking.fileupload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.data.task.JsonProxyTask;

/**
 * The buttons of the upload screen: back, continue (the uploads are done: the page gets them), and on the
 * preview cancel (back to the list) or choose (the previewed file is uploaded: first the upload parameters,
 * then the handshake, then the file; see FileUploadActivity.handleCallback).
 */
class BackClickListener implements View.OnClickListener {

    final FileUploadActivity activity;

    BackClickListener(FileUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.file_upload_continue_btn) {
            Intent result = new Intent();
            result.putExtra("function", activity.jsFunction);
            result.putExtra("callbackjs", activity.getCallbackJs());
            result.putExtra("result", activity.createNotSupportedDialog());
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else if (id == R.id.preview_choose_btn) {
            startUpload();
        } else {
            activity.handleBackAction();
        }
    }

    /**
     * The page's upload settings (FileUploadActivity.intentJson): uploadUrl (the upload parameters service),
     * handshakeUrl, uploadAction (where the file goes), addParamsTemplate and handshakeParams (fields, given
     * as values or as {"keyName": name of the value in the previous answer}).
     */
    private void startUpload() {
        activity.uploadUrl = activity.intentJson.optString("uploadUrl", null);
        activity.handshakeUrl = activity.intentJson.optString("handshakeUrl", null);
        activity.uploadAction = activity.intentJson.optString("uploadAction", null);
        activity.addParamsTemplate = activity.intentJson.optJSONObject("addParamsTemplate");
        activity.handshakeParams = activity.intentJson.optJSONObject("handshakeParams");
        activity.showProgressDialog();
        JsonProxyTask task = new JsonProxyTask(activity, activity, FileUploadActivity.CODE_3);
        task.execute(new String[] {activity.uploadUrl, activity.intentJson.toString(), "POST", null});
        activity.runningTasks.add(task);
    }
}
