/*
 * Wraps one map that Gson fills from a JSON object whose property values must be whole numbers.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.Map;

public class BannerImageInfo {
    public Map<String, Long> getBannerImageMap() {
        return this.bannerImageMap;
    }

    public void setBannerImageMap(Map<String, Long> bannerImageMap) {
        this.bannerImageMap = bannerImageMap;
    }

    @com.google.gson.annotations.Expose
    private Map<String, Long> bannerImageMap;
}
