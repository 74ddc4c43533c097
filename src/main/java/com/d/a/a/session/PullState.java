/*
 * Process-wide session state shared through one lazily created instance. The pending vector queues
 * requests; startRequest copies a new request into the current one, applying defaults, moves it to
 * the front of the queue and clears the message buffers and counters.
 */
package com.d.a.a.session;

import java.util.Vector;

class PullState {
    /*--- Public Members: */
    public int mode;
    public int phase;
    public int retries;
    public int index;
    public int count;
    public int sequence;
    public MessageBuffer inbound;
    public MessageBuffer outbound;
    public byte[] data;
    public String token;
    public int lastError;
    public PullRequest request = new PullRequest();
    public Vector pending = new Vector(1);
    public String agent = "";
    public String serverUrl;
    public String defaultUrl = "";
    public String domain = "";
    public String language = "";
    public String lastUrl;
    public int priority;
    public int counter;
    public PullConfig config;

    private static PullState instance = null;

    private PullState() {
        reset();
    }

    public static PullState getInstance() {
        if (instance == null) {
            instance = new PullState();
        }
        return instance;
    }

    private void reset() {
        inbound = new MessageBuffer();
        outbound = new MessageBuffer();
        index = 0;
        count = 0;
        lastError = -1;
    }

    public final void startRequest(PullRequest newRequest) {
        // The current request leaves the queue first so the reinsert below adds no duplicate.
        removePending(request);
        if (newRequest.url.equals("")) {
            request.url = defaultUrl;
        } else {
            request.url = newRequest.url;
        }

        if (newRequest.userAgent.equals("")) {
            request.userAgent = "";
        } else {
            request.userAgent = newRequest.userAgent;
        }

        // -1 means unset: delay falls back to 0 and the timeout to 10000 ms.
        if (newRequest.delay == -1L) {
            request.delay = 0;
        } else {
            request.delay = newRequest.delay;
        }

        if (newRequest.timeoutMillis == -1L) {
            request.timeoutMillis = 10000L;
        } else {
            request.timeoutMillis = newRequest.timeoutMillis;
        }

        // The incoming request is also dropped, so the current request at index 0 takes its place
        // in the queue.
        removePending(newRequest);
        pending.insertElementAt(request, 0);
        // Fresh buffers, zero index and count, and lastError -1 for the new request.
        reset();
    }

    public final boolean removePending(Object o) {
        synchronized (pending) {
            if (pending.removeElement(o)) {
                return true;
            }
        }
        return false;
    }

    public final void resetRequest() {
        request.reset();
    }

    public final Object findPendingRequest() {
        synchronized (pending) {
            for (int i = 0; i < pending.size(); i++) {
                Object o = pending.elementAt(i);
                // Skips any queued object that is not a PullRequest and returns the first one that
                // is.
                if (o instanceof PullRequest) {
                    return o;
                }
            }
            return null;
        }
    }
}
