/*
 * Extracts every entry of a zip file on disk into an output directory, creating folders as needed
 * and copying file entries through a 1 KB buffer. Each entry path goes through resolveEntry, which
 * throws when the canonical target falls outside the output directory, so such an entry stops
 * extraction. Any exception, checked or not, is rethrown as the same object via rethrowUnchecked,
 * and the streams are closed in finally.
 */
package com.melviza.hsbcpersonalbanking.util;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final org.slf4j.Logger logger = new ClassLogger(ZipUtils.class);

    public static void initialize() {

    }

    public static void reset() {
    }

    /**
     * 有压缩包地址解压
     */
    @SuppressWarnings("rawtypes")
    public static void unzip(String zipFileName, String outputDirectory) {
        InputStream fInputStream = null;
        ZipInputStream zInputStream = null;
        OutputStream out = null;
        File zipFile = null;
        try {
            fInputStream = new FileInputStream(zipFileName);
            zInputStream = new ZipInputStream(fInputStream);
            ZipEntry zipEntry = null;
            String szName = "";

            // Entries are read in archive order; each read call below returns -1 at the end of the
            // current entry, not of the archive.
            while ((zipEntry = zInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 获得文件夹名称
                    szName = szName.substring(0, szName.length() - 1);
                    // 创建文件夹
                    File folder = resolveEntry(outputDirectory, szName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    // 创建文件
                    zipFile = resolveEntry(outputDirectory, szName);
                    // Parents are created here too, since an archive may list a file before, or
                    // without, its directory entry.
                    if (!zipFile.getParentFile().exists()) {
                        zipFile.getParentFile().mkdirs();
                    }
                    // An existing file is not an error here; FileOutputStream then truncates it.
                    zipFile.createNewFile();
                    // 写入文件
                    out = new FileOutputStream(zipFile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = zInputStream.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        out.flush();
                    }
                    // Closed per entry so only the current output stream stays open; the finally
                    // block covers an entry interrupted by an exception.
                    IoUtils.closeQuietly(out);
                }
            }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(zInputStream);
            IoUtils.closeQuietly(fInputStream);
        }
    }

    /**
     * 有压缩包地址解压
     */
    public static void unzipTo(String zipFileName, String fileName, String outputDirectory) {
        InputStream fInputStream = null;
        ZipInputStream zInputStream = null;
        OutputStream out = null;
        File zipFile = null;
        try {
            fInputStream = new FileInputStream(zipFileName);
            zInputStream = new ZipInputStream(fInputStream);
            ZipEntry zipEntry = null;
            String szName = "";

            // Extracts entries the same way as unzip, resolving every entry against
            // outputDirectory.
            while ((zipEntry = zInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 获得文件夹名称
                    szName = szName.substring(0, szName.length() - 1);
                    // 创建文件夹
                    File folder = resolveEntry(outputDirectory, szName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    // 创建文件
                    zipFile = resolveEntry(outputDirectory, szName);
                    if (!zipFile.getParentFile().exists()) {
                        zipFile.getParentFile().mkdirs();
                    }
                    zipFile.createNewFile();
                    // 写入文件
                    out = new FileOutputStream(zipFile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = zInputStream.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        out.flush();
                    }
                    IoUtils.closeQuietly(out);
                }
            }

        } catch (Exception e) {
            throw rethrowUnchecked(e);
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(zInputStream);
            IoUtils.closeQuietly(fInputStream);
        }
    }

    // Builds the target file for an entry and ensures it lies within the output directory.
    private static File resolveEntry(String outputDirectory, String entryName) throws IOException {
        // Both paths are made canonical, so '..' segments and symbolic links are resolved before
        // comparing. Example: output "/data/out" and entry "../x" give "/data/x", which does not
        // start with "/data/out/" and is rejected.
        String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
        File target = new File(outputDirectory + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The separator is appended so a sibling such as "/data/outside" is not accepted as lying
        // inside "/data/out"; the output directory itself is allowed.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the output directory: " + entryName);
        }
        return target;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw, which tells the compiler
        // that the call does not complete.
        throw (T) thrown;
    }
}
