package com.melviza.hsbcpersonalbanking.data.task;

/**
 * The answer of a GSP proxy call, the page's callback and the call's HTTP status (0 when there was none).
 */
public class GspProxyResult {

    private final String callback;

    private final String response;

    private final int taskId;

    public GspProxyResult(String callback, String response, int taskId) {
        this.callback = callback;
        this.response = response;
        this.taskId = taskId;
    }

    public String getCallback() {
        return callback;
    }

    public String getResponse() {
        return response;
    }

    public int getTaskId() {
        return taskId;
    }
}
