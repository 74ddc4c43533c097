/*
 * Extracts a ZIP archive into a directory and closes streams without reporting errors. unzip walks
 * the entries in order, making folders for directory entries and copying file entries in 1 KB
 * chunks. Every entry path passes through resolveEntry, which rejects paths that resolve outside
 * the output directory.
 */
package com.melviza.hsbcpersonalbanking.download2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * Null is ignored and an IOException from flush or close is swallowed, so close failures never
	 * reach the caller.
	 */
	public void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
            	// Flush before closing so no buffered data is lost.
            	if(closeable instanceof Flushable){
            		((Flushable)closeable).flush();
            	}
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * An existing file at an entry's path is truncated and overwritten. Any IOException, including
     * a rejected entry path, ends extraction and is thrown after the streams are closed, leaving
     * earlier entries on disk.
     */
    public void unzip(String zipFileString, String outPathString) throws IOException {

        ZipInputStream inZip = null;
        FileInputStream zipFile = null;
        FileOutputStream out = null;
        try {
            zipFile = new FileInputStream(zipFileString);
            inZip = new ZipInputStream(zipFile);
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // strip the trailing separator of the directory entry
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = resolveEntry(outPathString, szName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    File file = resolveEntry(outPathString, szName);
                    // File entries can appear without their directory entries, so missing parent
                    // folders are made here.
                    if(!file.getParentFile().exists()){
                		file.getParentFile().mkdirs();
                	}
                    file.createNewFile();
                    out = new FileOutputStream(file);

                    int len;
                    byte[] buffer = new byte[1024];
                    // read (len) bytes into buffer
                    while ((len = inZip.read(buffer)) != -1) {
                        // write (len) byte from buffer at the position 0
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    closeQuietly(out);
                }
            }
        } finally {
        	closeQuietly(out);
            closeQuietly(inZip);
            closeQuietly(zipFile);
        }
    }

    private File resolveEntry(String outPathString, String entryName) throws IOException {
        // Canonical paths resolve '..' segments and symbolic links. For example, with output
        // '/data/res' the entry '../x' becomes '/data/x', which fails the prefix test and throws.
        String basePath = new File(outPathString + File.separator).getCanonicalPath();
        File file = new File(outPathString + File.separator + entryName);
        String filePath = file.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside of target directory: " + entryName);
        }
        return file;
    }
}
