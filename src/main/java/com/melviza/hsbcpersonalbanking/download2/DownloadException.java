/*
 * Checked exception for download failures; its four constructors only pass the message and cause
 * straight to Exception.
 */
package com.melviza.hsbcpersonalbanking.download2;

public class DownloadException extends Exception {
    /**
     * Fixed serial version for the serializable exception.
     */
    private static final long serialVersionUID = 1L;

    public DownloadException() {
        super();
    }

    public DownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
    }

}
