package com.melviza.hsbcpersonalbanking.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The global part of the entity list: whether more countries are coming ("true"/"false"), the domains that
 * web pages may load, the languages, the EULA and the notice under the entity list.
 */
public class BranchSearch implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("moreCountries")
    private String name;
    private List<String> allowedDomains;
    @SerializedName("languages")
    private Map<String, OpeningHours> languageNames;
    @SerializedName("eula")
    private EntityIndex filter;
    private Section disclosure;

    public String getName() {
        return name;
    }

    public List<String> getAllowedDomains() {
        return allowedDomains;
    }

    public Map<String, OpeningHours> getLanguageNames() {
        return languageNames;
    }

    public EntityIndex getFilter() {
        return filter;
    }

    public Section getDisclosure() {
        return disclosure;
    }
}
