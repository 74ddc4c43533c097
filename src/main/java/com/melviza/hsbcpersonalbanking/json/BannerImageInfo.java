package com.melviza.hsbcpersonalbanking.json;

import java.util.Map;

public class BannerImageInfo {
    public Map<String, Long> getBannerImageMap() {
        return this.bannerImageMap;
    }

    public void setBannerImageMap(Map<String, Long> bannerImageMap) {
        this.bannerImageMap = bannerImageMap;
    }

    @com.google.a.a.a_2
    private Map<String, Long> bannerImageMap;
}
