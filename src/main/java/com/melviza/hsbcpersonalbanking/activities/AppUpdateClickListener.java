/*
 * Button handler for the update dialog. It dismisses the dialog, then either starts the forced
 * entity-list update as a background task registered with the activity, or shows dialog 6 when the
 * regional config of the update URL is not supported. In both cases it then applies the regional
 * config for the given version, unless an earlier step throws.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.task.BackgroundActionTask;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

import org.json.JSONException;

class AppUpdateClickListener implements OnClickListener {

    final LoadingActivity activity;
    final Dialog dialog;
    final String updateUrl;
    final String updateVersion;

    AppUpdateClickListener(LoadingActivity activity, Dialog dialog, String updateUrl, String updateVersion) {
        this.activity = activity;
        this.dialog = dialog;
        this.updateUrl = updateUrl;
        this.updateVersion = updateVersion;
    }

    public void onClick(View view) {
        this.dialog.dismiss();

        try {
            if(this.activity.isEntityListUpdateForced(this.activity.forceUpdateInfo)) {
                // The flag is set before the task starts, so the activity already sees the update
                // as started while the task runs.
                this.activity.forceUpdateStarted = true;
                BackgroundActionTask task = new BackgroundActionTask(this.activity, this.activity, 3);
                this.activity.addTask((CallbackTask) task);
                task.execute(new EntityLoader[0]);
            } else if(!LoadingActivity.isRegionalConfigSupported(this.updateUrl, this.activity)) {
                this.activity.showDialog(6);
            }

            this.activity.applyRegionalConfig(this.updateVersion);
        } catch (Exception e) {
            LoadingActivity.LOG.error("App update dialog error", e);
        }

    }
}
