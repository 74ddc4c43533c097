package com.melviza.hsbcpersonalbanking.data.task;

import android.os.Handler;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.download2.DownloadInfo;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Unpacks a downloaded web-resource zip into the module's resource folder (url), into the zip's "filepath"
 * folder when it names one, and records its checksum so that the same zip is not fetched again. Status 0 done,
 * 1 failed.
 */
public class UnzipTask extends CallbackTask<DownloadInfo, Void, DownloadInfo> {

    private final HSBCActivity activity;

    public UnzipTask(HSBCActivity activity, ActivityCallback owner, int ref, Handler progressHandler) {
        super(owner, ref);
        this.activity = activity;
    }

    @Override
    protected DownloadInfo doInBackground(DownloadInfo... infos) {
        DownloadInfo info = infos[0];
        ZipInfo zipInfo = info.getZipInfo();
        try {
            byte[] zip = Files.readAllBytes(new File(info.getChecksum(), info.getHash()).toPath());
            String folder = zipInfo.getFilepath() == null ? "" : zipInfo.getFilepath();
            if (!new Caption(activity).extractPackage(new ByteArrayInputStream(zip), info.getUrl(), folder)) {
                setStatus(1);
                return info;
            }
            ResourcePrepareManager.saveChecksum(new PrefsHelper(activity), info.getName(), info.getPath(),
                    info.getHash(), info.getDescription(), zipInfo.getHashcode());
        } catch (Exception e) {
            setStatus(1);
        }
        return info;
    }
}
