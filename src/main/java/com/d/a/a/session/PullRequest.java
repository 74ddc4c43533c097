/*
 * Mutable request record; reset sets empty strings, zero retries and -1 for delay and
 * timeoutMillis, which PullState treats as unset.
 */
package com.d.a.a.session;

class PullRequest {

    public String url;
    public String userAgent;
    public String cookie;
    public long delay;
    public long timeoutMillis;
    public int retries;

    public PullRequest() {
        reset();
    }

    public final void reset() {
        url = "";
        userAgent = "";
        cookie = "";
        delay = -1L;
        timeoutMillis = -1L;
        retries = 0;
    }
}
