/*
 * Builds a request URL by adding event, LOCALE, country, json and, when set, ver query parameters
 * to a base URL. Callers set the fields through the setters and then call buildUrl. Only country,
 * json and version go through UTF-8 URL encoding; event and locale are appended as they are.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SimpleUrlBuilder {

    public static final String EVENT = "event";

    private String event;

    public static final String LOCALE = "LOCALE";

    private String locale;

    public static final String COUNTRY = "country";

    private String country;

    public String baseUrl;

    public static final String VER = "ver";

    private String version;

    public static final String JSON = "json";

    private String json;

    public String getEvent() {
        return event;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getLocale() {
        return locale;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCountry() {
        return country;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getVersion() {
        return version;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getJson() {
        return json;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The base URL must be set, because new StringBuffer(null) throws NullPointerException. A null
     * event or locale is appended as the text "null".
     */
    public String buildUrl() throws UnsupportedEncodingException {
        StringBuffer buf = new StringBuffer(getBaseUrl());
        // Starts the query with "?" or, if the base already has one, continues it with "&".
        if(buf.indexOf("?") == -1) {
            buf.append("?");
        } else {
            buf.append("&");
        }
        buf.append(EVENT).append("=").append(getEvent());
        // Searches the whole buffer so far, so a base URL that already contains LOCALE gets no
        // second one. Example: base "/search", event "e", locale "en", country "GB", json "true"
        // gives "/search?event=e&LOCALE=en&country=GB&json=true".
        if (buf.indexOf(LOCALE) == -1) {
            buf.append("&").append(LOCALE).append("=").append(getLocale());
        }
        // A null country or json becomes an empty value through urlEncode.
        buf.append("&").append(COUNTRY).append("=").append(urlEncode(getCountry()));
        buf.append("&").append(JSON).append("=").append(urlEncode(getJson()));
        // ver is left out entirely when no version is set.
        if (getVersion() != null) {
            buf.append("&").append(VER).append("=").append(urlEncode(getVersion()));
        }
        return buf.toString();
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns an empty string for null; otherwise it encodes as UTF-8, where spaces become "+".
     */
    public String urlEncode(final String str) throws UnsupportedEncodingException {
        if (str == null) {
            return "";
        }
        return URLEncoder.encode(str, "UTF-8");
    }

}
