package com.melviza.hsbcpersonalbanking.data;

import java.io.Serializable;

/**
 * One row of the entity and language lists: an entity in one of its languages.
 */
public class BranchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String phone;
    private String name;
    private String fax;
    private LocaleEntry localeEntry;

    /**
     * @return the entity id
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the entity type, "app" or "web"
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the entity's name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the address of the entity's regional configuration
     */
    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public LocaleEntry getDetails() {
        return localeEntry;
    }

    public void setLocaleEntry(LocaleEntry localeEntry) {
        this.localeEntry = localeEntry;
    }

    /**
     * @return the locale tag of the row, e.g. "zh_HK"
     */
    public String getLocale() {
        return localeEntry != null ? localeEntry.getLanguageTag() : null;
    }

    /**
     * @return the language of the row's locale, e.g. "zh"
     */
    public String getLanguage() {
        String locale = getLocale();
        if (locale == null) {
            return null;
        }
        int sep = locale.indexOf('_');
        return sep > 0 ? locale.substring(0, sep) : locale;
    }

    /**
     * @return the entity's short name in the row's language
     */
    public String getCity() {
        return localeEntry != null ? localeEntry.getShortName() : null;
    }
}
