package com.melviza.hsbcpersonalbanking.download;

/**
 * A representation of a file downloaded from a server.
 */
public class DownloadResult {

    private final String lastModified;
    private final byte[] content;

    /**
     * Construct a new DownloadResult object.
     *
     * @param lastModified the metadata last modified field.
     * @param content the file contents.
     */
    public DownloadResult(String lastModified, byte[] content) {
        this.lastModified = lastModified;
        this.content = content;
    }

    public String getLastModified() {
        return lastModified;
    }

    public byte[] getContent() {
        return content;
    }
}
