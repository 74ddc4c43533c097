/*
 * Holds a proxy host and port as strings, both null unless copied from another instance.
 */
package com.d.a.a.session;

public class ProxyInfo {
    /*----- Private Members: */
    private String host = null;
    private String port = null;

    /*----- Public Methods: */

    public ProxyInfo() {
    }

    /**
     * A null source leaves both fields null.
     */
    public ProxyInfo(ProxyInfo proxyInfo) {
        if (proxyInfo != null) {
            host =  proxyInfo.getHost();
            port = proxyInfo.getPort();
        }
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

}
