/*
 * Wraps a single string field that Gson fills from a JSON "domain" property.
 */
package com.melviza.hsbcpersonalbanking.json;

public class Domain {
    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @com.google.gson.annotations.Expose
    String domain;
}
