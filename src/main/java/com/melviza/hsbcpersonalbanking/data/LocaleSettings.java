package com.melviza.hsbcpersonalbanking.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * An entity (a bank in a country or region) of the entity list, with its languages.
 * Its type is "app" (native home, regional configuration from configUrl) or "web" (a web site).
 */
public class LocaleSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String configUrl;
    private String name;
    private String shortName;
    @SerializedName("signature")
    private boolean signatureRequired;
    @SerializedName("locales")
    private LinkedHashMap<String, LocaleEntry> entries;

    /**
     * @return the entity id
     */
    public String getTitle() {
        return id;
    }

    public String getCountryId() {
        return id;
    }

    /**
     * @return "app" or "web"
     */
    public String getVersion() {
        return type;
    }

    /**
     * @return the address of the entity's regional configuration
     */
    public String getFallback() {
        return configUrl;
    }

    /**
     * @return the entity's name
     */
    public String getSummary() {
        return name;
    }

    /**
     * @return the entity's short name
     */
    public String getFooter() {
        return shortName;
    }

    /**
     * @return true when the entity's downloads must be signed
     */
    public boolean isEnabled() {
        return signatureRequired;
    }

    public LinkedHashMap<String, LocaleEntry> getEntries() {
        return entries;
    }

    /**
     * @return the entry of the locale: the exact one, else the one of its language, else the primary one
     */
    public LocaleEntry entryFor(Locale locale) {
        LocaleEntry entry = lookup(locale);
        return entry != null ? entry : primaryEntry();
    }

    /**
     * @return the entry of the locale, else of the default locale, else the primary one
     */
    public LocaleEntry findEntry(Locale locale, Locale defaultLocale) {
        LocaleEntry entry = lookup(locale);
        if (entry == null) {
            entry = lookup(defaultLocale);
        }
        return entry != null ? entry : primaryEntry();
    }

    /**
     * @return the short name of the entity in the locale
     */
    public String descriptionFor(Locale locale) {
        LocaleEntry entry = entryFor(locale);
        return entry != null && entry.getShortName() != null ? entry.getShortName() : shortName;
    }

    /**
     * @return the web address of the entity in the locale
     */
    public String subtitleFor(Locale locale) {
        LocaleEntry entry = entryFor(locale);
        return entry != null ? entry.getUrl() : null;
    }

    /**
     * @return the name of the entity in the locale
     */
    public String labelFor(Locale locale) {
        LocaleEntry entry = entryFor(locale);
        return entry != null && entry.getLabel() != null ? entry.getLabel() : name;
    }

    private LocaleEntry lookup(Locale locale) {
        if (entries == null || locale == null) {
            return null;
        }
        LocaleEntry entry = entries.get(locale.toString());
        if (entry == null) {
            entry = entries.get(locale.getLanguage());
        }
        return entry;
    }

    private LocaleEntry primaryEntry() {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        for (LocaleEntry entry : entries.values()) {
            if (entry.isPrimary()) {
                return entry;
            }
        }
        return entries.values().iterator().next();
    }
}
