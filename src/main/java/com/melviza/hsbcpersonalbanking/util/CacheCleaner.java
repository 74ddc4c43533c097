package com.melviza.hsbcpersonalbanking.util;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.download2.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Once a module's resources are unpacked, the downloaded zips of its checksum list are no longer needed: their
 * files go.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void checkAndCleanCache(HSBCActivity activity, ArrayList<DownloadInfo> checksumList) {
        if (checksumList == null) {
            return;
        }
        for (DownloadInfo info : checksumList) {
            if (info.getChecksum() != null && info.getHash() != null) {
                File zip = new File(info.getChecksum(), info.getHash());
                if (zip.isFile() && !zip.delete()) {
                    zip.deleteOnExit();
                }
            }
        }
    }
}
