package com.melviza.hsbcpersonalbanking.data.task;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.download2.DownloadInfo;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.IoUtils;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Unpacks the web resources that ship with the app (asset "webresources/<web version>.zip", when there is one)
 * into the module's resource folder, once per entity and version (the record of getRecordKey). Status 0 done,
 * 1 failed.
 */
public class BundledResourceTask extends CallbackTask<DownloadInfo, Void, DownloadInfo> {

    static final String ASSET_FOLDER = "webresources/";

    private final HSBCActivity activity;

    public BundledResourceTask(HSBCActivity activity, ActivityCallback owner, int ref) {
        super(owner, ref);
        this.activity = activity;
    }

    /**
     * @return the preference that records the unpacked bundle of the entity's web version
     */
    public static String getRecordKey(HSBCActivity activity, String webVersion) {
        return "bundled_" + EntityLoader.getEntityId(activity) + "_" + webVersion;
    }

    @Override
    protected DownloadInfo doInBackground(DownloadInfo... infos) {
        DownloadInfo info = infos[0];
        InputStream in = null;
        try {
            in = activity.getAssets().open(ASSET_FOLDER + info.getPath() + ".zip");
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                zip.write(buffer, 0, n);
            }
            if (!new Caption(activity).extractPackage(new ByteArrayInputStream(zip.toByteArray()), info.getUrl(), "")) {
                setStatus(1);
                return info;
            }
        } catch (FileNotFoundException e) {
            // the app ships no resources of this version
        } catch (Exception e) {
            setStatus(1);
            return info;
        } finally {
            IoUtils.closeQuietly(in);
        }
        new PrefsHelper(activity).putString(getRecordKey(activity, info.getPath()), "true");
        return info;
    }
}
