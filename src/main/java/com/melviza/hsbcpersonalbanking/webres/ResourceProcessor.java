package com.melviza.hsbcpersonalbanking.webres;

import android.content.Context;
import android.os.Handler;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.WebRresources;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.ArrayList;

/**
 * Checks the downloaded zips of a package against the configuration: a zip with a hash code must have that
 * SHA-512 digest.
 */
public class ResourceProcessor {

    private final SandboxDirs dirs;

    public ResourceProcessor(Context context, SandboxDirs dirs) {
        this.dirs = dirs;
    }

    /**
     * @return true when every zip is there and matches its hash code
     */
    public boolean process(Context context, ArrayList<WebRresources> resources, Handler handler, String taskId,
            String packageCode) {
        for (ZipInfo zip : SandboxUtils.zipsOf(resources)) {
            String path = SandboxUtils.zipFile(dirs, zip).getPath();
            String digest = EntityLoader.computeFileDigest(path, "SHA-512");
            if (digest == null || (!StringUtils.isEmpty(zip.getHashcode()) && !digest.equalsIgnoreCase(zip.getHashcode()))) {
                return false;
            }
        }
        return true;
    }
}
