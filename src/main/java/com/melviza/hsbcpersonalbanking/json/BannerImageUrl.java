/*
 * Holds a list of loosely typed JSON objects plus an optional integer setting, both filled by
 * Gson.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.List;
import java.util.Map;

public class BannerImageUrl {
    public List<Map<String, ?>> getAdbanners() {
        return this.adbanners;
    }

    public Integer getRefreshPeriod() {
        return this.refreshPeriod;
    }

    public void setAdbanners(List<Map<String, ?>> adbanners) {
        this.adbanners = adbanners;
    }

    public void setRefreshPeriod(Integer refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    /**
     * With a wildcard value type, Gson reads each value as a plain Object, so nested numbers
     * arrive as Double and nested objects as maps under its default handling.
     */
    @com.google.gson.annotations.Expose
    List<Map<String, ?>> adbanners;
    /**
     * A boxed Integer, so it is null when the key is missing and must be checked before unboxing.
     */
    @com.google.gson.annotations.Expose
    Integer refreshPeriod;
}
