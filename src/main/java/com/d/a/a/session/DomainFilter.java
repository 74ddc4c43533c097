/*
 * Decides whether a URL may be used by matching its scheme and host against a list of filter URLs.
 * A missing or empty filter list allows everything; otherwise the scheme must match a filter's
 * scheme and the host must equal that filter's host or end with it after a dot, ignoring case in
 * both. When the input is empty and useUrl is set, the server URL from the shared PullState
 * configuration is checked instead.
 */
package com.d.a.a.session;

import android.net.Uri;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;

public class DomainFilter {
    private static final Logger log = Logs.getLogger(DomainFilter.class);

    public static boolean isAllowed(String inputUrl, String[] domainFilters, boolean useUrl){
        boolean returnValue = false;
        // Read before any check, but used only when an empty input falls back to the configured
        // server URL.
        PullConfig config = PullState.getInstance().config;

        log.debug("DomainFilter -> Input Url : " + inputUrl);
        if (domainFilters == null || domainFilters.length == 0) {
            // no filters defined --> OK
            log.debug("DomainFilter -> No Whitelist");
            returnValue = true;
        } else {
            Uri uri;
            try {
                if(TextUtils.isEmpty(inputUrl) && useUrl){
                    log.debug("DomainFilter -> Using default URL : " + config.getUrl());
                    uri = Uri.parse(config.getUrl());
                } else {
                    uri = Uri.parse(inputUrl);
                }
            } catch (Exception e){
                log.debug("DomainFilter -> Malformed URL "+e.getStackTrace());
                // returnValue is still false here, so a parse failure rejects the URL.
                return returnValue;
            }

            String host = uri.getHost();
            String scheme = uri.getScheme();
            log.debug("DomainFilter -> Scheme "+scheme);
            log.debug("DomainFilter -> Host "+host);

            // A URL with no scheme or host, such as an empty string or a relative path, matches no
            // filter and falls through to false.
            if (host != null && scheme != null) {

                for (int i = 0; i < domainFilters.length; i++) {
                    Uri filterUrl;
                    try {
                        filterUrl = Uri.parse(domainFilters[i]);
                        log.debug("DomainFilter -> Comparing "+domainFilters[i]);
                    }catch (Exception e){
                        log.debug("DomainFilter -> Malformed URL in white list "+e.getStackTrace());
                        continue;
                    }


                    // A filter only applies to URLs with the same scheme, so an http filter never
                    // admits an https URL.
                    if (!scheme.equalsIgnoreCase(filterUrl.getScheme())) {
                        // different protocol
                        log.debug("DomainFilter -> Scheme is different");
                        continue;
                    }

                    String allowedHost = filterUrl.getHost();

                    if (host.equalsIgnoreCase(allowedHost)) {
                        log.debug("DomainFilter -> URL allowed");
                        return true;
                    }

                    // if the length of host is less or equal to allowedHost, the passed url is not allowed
                    if (host.length() <= allowedHost.length()){
                        log.debug("DomainFilter -> Input host is shorter");
                        continue;
                    }

                    // check if the input host is a subdomain of the allowed host
                    int pos = host.length() - allowedHost.length();
                    // Example: host "a.example.com" (13 chars) against "example.com" (11) gives
                    // pos 2, and the char at 1 is '.', so it is a subdomain; "badexample.com" has
                    // 'd' there and is skipped.
                    if(host.charAt(pos-1) != '.') {
                        // the character before subDomain is not a dot --> different domain
                        log.debug("DomainFilter -> leading char : "+host.charAt(pos-1));
                        continue;
                    }
                    if (host.substring(pos).equalsIgnoreCase(allowedHost)){
                        log.debug("DomainFilter -> URL allowed");
                        return true;
                    }
                }
                log.debug("DomainFilter -> URL not allowed");
            }
        }
        return returnValue;
    }
}
