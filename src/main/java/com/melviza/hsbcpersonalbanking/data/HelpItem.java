package com.melviza.hsbcpersonalbanking.data;

import com.melviza.hsbcpersonalbanking.util.Caption;

/**
 * What an offers download (OfferBannerTask) is given: the HTTP client to use, the address of the offers
 * configuration (code), the entity's package (description) and the language (hint).
 */
public class HelpItem {

    private Caption caption;

    private String description;

    private String code;

    private String hint;

    public Caption getCaption() {
        return caption;
    }

    public void setCaption(Caption caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
