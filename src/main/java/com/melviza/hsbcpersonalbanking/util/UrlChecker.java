package com.melviza.hsbcpersonalbanking.util;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;

import java.net.URI;
import java.util.List;

/**
 * Whether a page's link stays in the app: the app's own files, or a host of the allowed domains of the entity
 * list (a domain "example.com" allows that host, ".example.com" it and its sub domains). Other links open in
 * the device's browser.
 */
public final class UrlChecker {

    private UrlChecker() {
    }

    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:") || url.startsWith("javascript:")) {
            return true;
        }
        HSBCMain app = HSBCMain.getInstance();
        BranchSearch settings = app == null ? null : app.getLocaleConfig();
        List<String> domains = settings == null ? null : settings.getAllowedDomains();
        if (domains == null) {
            return false;
        }
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        for (String domain : domains) {
            if (domain != null && (host.equals(domain) || (domain.startsWith(".")
                    && (host.endsWith(domain) || host.equals(domain.substring(1)))))) {
                return true;
            }
        }
        return false;
    }
}
