package com.melviza.hsbcpersonalbanking.data;

import java.io.Serializable;

/**
 * One language of an entity in the entity list: its locale tag (e.g. "en" or "zh_HK"), the locale code
 * the entity's server uses, and the entity's names and web address in that language.
 */
public class LocaleEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String locale;
    private String localeCode;
    private String shortName;
    private String label;
    private String url;
    private boolean primary;

    public String getLanguageTag() {
        return locale;
    }

    public String getLocaleCode() {
        return localeCode != null ? localeCode : locale;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPrimary() {
        return primary;
    }
}
