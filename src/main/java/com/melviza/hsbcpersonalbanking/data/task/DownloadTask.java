package com.melviza.hsbcpersonalbanking.data.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.download2.DownloadInfo;
import com.melviza.hsbcpersonalbanking.util.Caption;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Downloads a web-resource zip (the DownloadInfo's zip address) into its folder (checksum) under its file name
 * (hash); the progress handler hears the bytes (message 1001, "size"). Status 0 done, 1 failed, 3 not pinned.
 */
public class DownloadTask extends CallbackTask<DownloadInfo, Void, DownloadInfo> {

    public static final int MSG_PROGRESS = 1001;

    private final HSBCActivity activity;

    private final Handler progressHandler;

    public DownloadTask(HSBCActivity activity, ActivityCallback owner, int ref, Handler progressHandler) {
        super(owner, ref);
        this.activity = activity;
        this.progressHandler = progressHandler;
    }

    @Override
    protected DownloadInfo doInBackground(DownloadInfo... infos) {
        DownloadInfo info = infos[0];
        try {
            Caption caption = new Caption(activity, this);
            ByteArrayOutputStream zip = caption.download(info.getZipInfo().getZipurl(), null);
            if (!caption.saveToFile(zip.toByteArray(), new File(info.getChecksum(), info.getHash()).getPath())) {
                setStatus(1);
                return info;
            }
            if (progressHandler != null) {
                Message msg = progressHandler.obtainMessage(MSG_PROGRESS);
                Bundle data = new Bundle();
                data.putLong("size", zip.size());
                msg.setData(data);
                progressHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            setStatus(ProxyTask.SSL_PINNING_ERROR.equals(e.getMessage()) ? 3 : 1);
        }
        return info;
    }
}
