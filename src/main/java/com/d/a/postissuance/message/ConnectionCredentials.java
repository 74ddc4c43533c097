package com.d.a.postissuance.message;

/**
 * How a post-issuance request reaches its server: the number of retries, the delay between two
 * attempts and the time-out, both in milliseconds.
 */
public class ConnectionCredentials {

    private final int retries;
    private final int bufferSize;
    private final int timeout;

    /**
     * @param retries      number of retries after a failed attempt
     * @param retryDelayMs delay before a retry
     * @param timeoutMs    connection and read time-out
     */
    public ConnectionCredentials(int retries, int retryDelayMs, int timeoutMs) {
        this.retries = retries;
        this.bufferSize = retryDelayMs;
        this.timeout = timeoutMs;
    }

    public int getRetries() {
        return retries;
    }

    /** @return the delay before a retry, in milliseconds */
    public int getBufferSize() {
        return bufferSize;
    }

    public int getTimeout() {
        return timeout;
    }
}
