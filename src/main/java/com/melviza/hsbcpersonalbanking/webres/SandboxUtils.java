package com.melviza.hsbcpersonalbanking.webres;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.WebRresources;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The web-resource sandbox: downloaded zips wait in the cache (remote sandbox) until they are checked and
 * unpacked into the entity's resources under the app's files (storage sandbox, one folder per package).
 */
public final class SandboxUtils {

    static final String SANDBOX_DIR = "sandbox";
    static final String STORAGE_DIR = "webresources";

    private SandboxUtils() {
    }

    /**
     * Keeps the configuration's web resources of the entity (JSON), for later reads.
     */
    public static void updateResources(Context context, String taskId,
            HashMap<String, ArrayList<WebRresources>> webResources) {
        context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("webresources_" + taskId, JsonUtil.getJsonFromJavaObject(webResources)).commit();
    }

    /**
     * @return the folder where the package's zips are downloaded
     */
    public static String remoteSandboxPath(Context context, String packageCode) {
        return new File(new File(context.getCacheDir(), SANDBOX_DIR), packageCode).getAbsolutePath();
    }

    /**
     * @return the folder of the entity's web resources
     */
    public static String storageSandboxPath(Context context, String taskId, String packageCode) {
        return new File(new File(context.getFilesDir(), STORAGE_DIR), taskId).getAbsolutePath();
    }

    /**
     * @return the package's folder in the entity's resources (the package code)
     */
    public static String folderName(Context context, String taskId, String packageCode, SandboxDirs dirs) {
        return packageCode;
    }

    /**
     * Removes the downloaded zips that wait in the sandbox.
     */
    public static void cleanUp(Context context) {
        delete(new File(context.getCacheDir(), SANDBOX_DIR));
    }

    /**
     * @return every zip of the package's resources (global, local and checksum lists)
     */
    static List<ZipInfo> zipsOf(List<WebRresources> resources) {
        List<ZipInfo> zips = new ArrayList<ZipInfo>();
        for (WebRresources resource : resources) {
            for (List<ZipInfo> list : new List[] { resource.getGlobaltemplate(), resource.getLocaltemplate(),
                    resource.getChecksumlist() }) {
                if (list != null) {
                    zips.addAll(list);
                }
            }
        }
        return zips;
    }

    /**
     * @return the file of a zip in the remote sandbox
     */
    static File zipFile(SandboxDirs dirs, ZipInfo zip) {
        String url = zip.getZipurl();
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        return new File(dirs.getRemoteSandbox(), path.substring(path.lastIndexOf('/') + 1));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
