package com.melviza.hsbcpersonalbanking.json;

public class Domain {
    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @com.google.a.a.a_2
    String domain;
}
