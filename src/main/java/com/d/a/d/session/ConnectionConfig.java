/*
 * Holds the settings handed to EmvManager's RequestManager: timeout, retries, a debug flag and a
 * retry policy object.
 */
package com.d.a.d.session;

import com.d.a.postissuance.message.ConnectionCredentials;

public class ConnectionConfig {
    private static int defaultWaitMillis = 1000;
    private static int defaultMaxAttempts = 2;
    private CardKeys transactionData;
    /**
     * Must stay declared before retryPolicy. Instance fields initialise in order, so the policy
     * receives 10,000 here and would get 0 if this line moved below it.
     */
    private int timeoutMillis = 10_000;
    private int retries = 1;
    private int errorCount = 0;
    private boolean debug = false;
    /**
     * Built from the static defaults of 2 attempts and 1000 ms, plus timeoutMillis.
     */
    private ConnectionCredentials retryPolicy = new ConnectionCredentials(defaultMaxAttempts,defaultWaitMillis,timeoutMillis);

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setRetryPolicy(ConnectionCredentials retryPolicy) {
        // null is ignored, so the previous policy is kept.
        if(retryPolicy != null){
            this.retryPolicy = retryPolicy;
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getRetries() {
        return retries;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public CardKeys getTransactionData() {
        return transactionData;
    }

    public ConnectionCredentials getRetryPolicy() {
        return retryPolicy;
    }
}
