package com.melviza.hsbcpersonalbanking.webres;

import android.content.Context;
import android.os.Handler;

import com.melviza.hsbcpersonalbanking.json.WebRresources;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;
import com.melviza.hsbcpersonalbanking.util.Caption;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloads the zips of a package's web resources into the remote sandbox.
 */
public class ResourceDownloader {

    private final Context context;

    private final SandboxDirs dirs;

    public ResourceDownloader(Context context, SandboxDirs dirs) {
        this.context = context;
        this.dirs = dirs;
    }

    /**
     * @return true when every zip is downloaded
     */
    public boolean download(Context context, ArrayList<WebRresources> resources, Handler handler, String packageCode)
            throws IOException {
        Caption caption = new Caption(this.context);
        for (ZipInfo zip : SandboxUtils.zipsOf(resources)) {
            byte[] body = caption.download(zip.getZipurl(), null).toByteArray();
            if (!caption.saveToFile(body, SandboxUtils.zipFile(dirs, zip).getPath())) {
                return false;
            }
        }
        return true;
    }
}
