/*
 * Downloads a zip archive from the URL given at construction, saves it under a "resource1" folder
 * in the app's private files directory and unpacks it there. The saved file name is the last path
 * segment of the URL with any query string removed. downloadResource returns true only when the
 * download returned data, the file was saved and the unzip was started. Any exception is logged
 * and gives false.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class ResourceDownloader {

    private static final Logger LOG = new ClassLogger(ResourceDownloader.class);

    private String url = "";
    private String resourceDir;
    private final Context context;

    public ResourceDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
        resourceDir = context.getFilesDir() + "/resource1";
    }

    public void unzipFile(String zipFile, String targetDir) {
        ZipUtils.unzip(zipFile, targetDir);
    }

    public boolean downloadResource() {
        // For example, "a/b/res.zip?v=2" gives "res.zip" after the query part is cut off below.
        String zipFilename = url.substring(url.lastIndexOf("/") + 1);
        if(zipFilename.indexOf("?") != -1) {
            zipFilename = zipFilename.substring(0, zipFilename.indexOf("?"));
        }
        String zipFile = resourceDir + File.separator + zipFilename;

        try {
            File resourceFile = new File(zipFile);
            if(resourceFile.exists()) {
            }
                Caption caption = new Caption(context);

                ByteArrayOutputStream outputStream = caption.download(this.url, null);
                if(outputStream != null) {
                    File resourceDirFile = new File(resourceDir);
                    if(!resourceDirFile.exists()) {
                        // mkdir creates only the last folder, which is enough here because its
                        // parent is the app files directory.
                        resourceDirFile.mkdir();
                    }

                    if(caption.saveToFile(outputStream.toByteArray(), zipFile)) {
                        unzipFile(zipFile, resourceDir);
                        return true;
                    }
                }
        } catch (Exception e) {
            LOG.error("Download Resource and save it failed", e);
        }

        return false;
    }

    public boolean unzipFileTo(String fileName, String localPath, String targetPath) {
        boolean isUnzip = false;
        // The archive is expected at localPath/fileName. True means ZipUtils.unzipTo returned
        // without throwing.
        String zipTargetFile = localPath + File.separator + fileName;

        try {
            ZipUtils.unzipTo(zipTargetFile, localPath, targetPath);
            isUnzip = true;
        } catch (Exception e) {
            LOG.error("Unzip File failed", e);
        }
        return isUnzip;
    }
}
