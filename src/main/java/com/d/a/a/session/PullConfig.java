/*
 * Holds the client settings: server URL, domain filter list, filtering flag and proxy.
 */
package com.d.a.a.session;

public class PullConfig {

    /*----- Private Members: */
    private ProxyInfo proxy;  // Client HTTP proxy
    private String[] domainFilters;
    private String url;         // Server URL
    private boolean filtering;

    /*----- Public Methods: */

    /** Creates an agent configuration.
     */
    public PullConfig() {
        filtering = true;
        url = "";
        domainFilters = null;
    }

    public PullConfig(PullConfig config) {

        url = config.getUrl();
        filtering = config.isFiltering();
        // The proxy is copied here and again by getProxy, so callers get their own ProxyInfo,
        // while the filter array is shared by reference; a null source proxy becomes an empty
        // ProxyInfo.
        proxy = new ProxyInfo(config.getProxy());
        domainFilters = config.getDomainFilters();
    }

    public ProxyInfo getProxy() {
        return new ProxyInfo(proxy);
    }

    public String getUrl() {
        return url;
    }

    public boolean isFiltering() {
        return filtering;
    }

    public String[] getDomainFilters() {
        return domainFilters;
    }
}
