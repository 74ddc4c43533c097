/*
 * Builds a location search URL from a base URL plus event, address, center and corner coordinates,
 * LOCALE, country and json parameters. After those come an optional location_type, one service
 * parameter for each array entry, and an optional ver. Callers fill the fields through setters and
 * then call buildUrl. Address, country, location type, services and version are URL-encoded. The
 * event, coordinates, locale and json are appended as they are, so a null among them appears as
 * "null".
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import java.net.URLEncoder;

public class UrlBuilder {

    public static final String EVENT = "event";

    private String event;

    public static final String ADDRESS = "address";

    private String address;

    public static final String C_LAT = "cLat";

    private String centerLat;

    public static final String C_LNG = "cLng";

    private String centerLng;

    public static final String BOTTOM_LEFT_LAT = "bottomLeftLat";

    private String bottomLeftLat;

    public static final String BOTTOM_LEFT_LNG = "bottomLeftLng";

    private String bottomLeftLng;

    public static final String TOP_RIGHT_LAT = "topRightLat";

    private String topRightLat;

    public static final String TOP_RIGHT_LNG = "topRightLng";

    private String topRightLng;

    public static final String LOCALE = "LOCALE";

    private String locale;

    public static final String COUNTRY = "country";

    private String country;

    public String baseUrl;

    public static final String LOCATION_TYPE = "location_type";

    private String locationType;

    public static final String SERVICE = "service";

    private String[] services;

    public static final String VER = "ver";

    private String version;

    public static final String JSON = "json";

    private String json;

    private String getEvent() {
        return event;
    }

    private String getLocationType() {
        return locationType;
    }

    private String[] getServices() {
        return services;
    }

    private String getAddress() {
        return address;
    }

    private String getLocale() {
        return locale;
    }

    private String getCountry() {
        return country;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private String getVersion() {
        return version;
    }

    private String getJson() {
        return json;
    }

    public String getCenterLat() {
        return centerLat;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setServices(String[] services) {
        this.services = services;
    }

    public String getCenterLng() {
        return centerLng;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getBottomLeftLat() {
        return bottomLeftLat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBottomLeftLng() {
        return bottomLeftLng;
    }

    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    public String getTopRightLat() {
        return topRightLat;
    }

    public void setCenterLng(String centerLng) {
        this.centerLng = centerLng;
    }

    public String getTopRightLng() {
        return topRightLng;
    }

    public void setBottomLeftLat(String bottomLeftLat) {
        this.bottomLeftLat = bottomLeftLat;
    }

    /**
     * The base URL must be set, because new StringBuffer(null) throws NullPointerException. The
     * coordinate strings are appended exactly as given, with no formatting or range checks.
     */
    public String buildUrl() {
        StringBuffer buf = new StringBuffer(getBaseUrl());
        // Starts the query with "?" or, if the base already has one, continues it with "&".
        if(buf.indexOf("?") == -1) {
            buf.append("?");
        } else {
            buf.append("&");
        }
        buf.append(EVENT).append("=").append(getEvent());
        // A null address becomes an empty value through urlEncode, not "null".
        buf.append("&").append(ADDRESS).append("=").append(urlEncode(getAddress()));
        buf.append("&").append(C_LAT).append("=").append(getCenterLat());
        buf.append("&").append(C_LNG).append("=").append(getCenterLng());
        buf.append("&").append(BOTTOM_LEFT_LAT).append("=").append(getBottomLeftLat());
        buf.append("&").append(BOTTOM_LEFT_LNG).append("=").append(getBottomLeftLng());
        buf.append("&").append(TOP_RIGHT_LAT).append("=").append(getTopRightLat());
        buf.append("&").append(TOP_RIGHT_LNG).append("=").append(getTopRightLng());
        // Searches the whole buffer so far, including the base and the encoded address, and skips
        // LOCALE if that text is already present.
        if (buf.indexOf(LOCALE) == -1) {
            buf.append("&").append(LOCALE).append("=").append(getLocale());
        }
        buf.append("&").append(COUNTRY).append("=").append(urlEncode(getCountry()));
        // Unlike SimpleUrlBuilder, json is appended without encoding.
        buf.append("&").append(JSON).append("=").append(getJson());
        // location_type is left out entirely when it is null.
        if (getLocationType() != null) {
            buf.append("&").append(LOCATION_TYPE).append("=").append(urlEncode(getLocationType()));
        }
        // Adds one service parameter per entry, keeping array order, e.g. {"atm","branch"} gives
        // "&service=atm&service=branch". A null or empty array adds nothing.
        String[] services = getServices();
        if (services != null) {
            for(int i=0; i < services.length; i++) {
                buf.append("&").append(SERVICE).append("=").append(urlEncode(services[i]));
            }
        }
        // ver is left out entirely when no version is set.
        if(getVersion() != null) {
            buf.append("&").append(VER).append("=").append(urlEncode(getVersion()));
        }
        return buf.toString();
    }

    public void setBottomLeftLng(String bottomLeftLng) {
        this.bottomLeftLng = bottomLeftLng;
    }

    public void setTopRightLat(String topRightLat) {
        this.topRightLat = topRightLat;
    }

    public void setTopRightLng(String topRightLng) {
        this.topRightLng = topRightLng;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Returns an empty string for null; otherwise it encodes as UTF-8. Unlike
     * SimpleUrlBuilder.urlEncode, it declares no checked exception.
     */
    public String urlEncode(final String str) {
        try {
            if (str == null) {
                return "";
            }
            return URLEncoder.encode(str, "UTF-8");
        } catch (Throwable e) {
            // The throw statement lets the compiler see that this branch ends, since sneakyThrow
            // always throws and never returns.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
