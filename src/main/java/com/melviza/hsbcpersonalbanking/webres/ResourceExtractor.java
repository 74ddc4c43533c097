package com.melviza.hsbcpersonalbanking.webres;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.util.Caption;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Unpacks the checked zips of the remote sandbox into the package's folder of the entity's resources, then
 * clears the sandbox.
 */
public class ResourceExtractor {

    private final Context context;

    private final SandboxDirs dirs;

    public ResourceExtractor(Context context, SandboxDirs dirs, String taskId) {
        this.context = context;
        this.dirs = dirs;
    }

    /**
     * @return true when every zip is unpacked
     */
    public boolean extract() throws IOException {
        File[] zips = new File(dirs.getRemoteSandbox()).listFiles();
        if (zips == null) {
            return false;
        }
        Caption caption = new Caption(context);
        for (File zip : zips) {
            if (!caption.extractPackage(new ByteArrayInputStream(Files.readAllBytes(zip.toPath())),
                    dirs.getStorageSandbox(), dirs.getFolderName())) {
                return false;
            }
        }
        SandboxUtils.cleanUp(context);
        return true;
    }
}
