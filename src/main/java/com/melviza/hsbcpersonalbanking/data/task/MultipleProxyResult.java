package com.melviza.hsbcpersonalbanking.data.task;

/**
 * The answer of a proxy call and the page's callback that gets it (the answer is null when the call failed).
 */
public class MultipleProxyResult {

    private final String callback;

    private final StringBuffer response;

    public MultipleProxyResult(String callback, StringBuffer response) {
        this.callback = callback;
        this.response = response;
    }

    public String getCallback() {
        return callback;
    }

    public StringBuffer getResponse() {
        return response;
    }
}
