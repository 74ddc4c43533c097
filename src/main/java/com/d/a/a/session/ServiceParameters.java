/*
 * Carries the URL for one pull session start; it may be null.
 */
package com.d.a.a.session;

public class ServiceParameters {
    /*----- Private Members: */
    private String url;

    /*----- Public Methods: */

    public ServiceParameters(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
