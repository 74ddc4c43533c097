package com.welterex.proxy.pull.api;

// Listener definition.

public interface PullListener {

    /**
     * Method called when a valid response packet has been received from the server
     */
    public void onResult(PullResult result);

    /**
     * Called with local errors related to the connection
     * (Connection errors are reported through StatusListener)
     * Connection error can be for example if the content of the response is not
     * a valid message
     * @param err detailed error
     */
    public void onError(int err);
}
