/*
 * Describes a banner configuration block that Gson deserializes into image and URL lists of string
 * maps, an integer offline flag, an optional refresh period, a type string and Webtrend entries.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.brivarex.webtrends.json.Webtrend;

import java.util.HashMap;
import java.util.List;

public class HomeBanner {
    public List<HashMap<String, String>> getBannerImg() {
        return this.bannerImg;
    }

    public int getOffline() {
        return this.offline;
    }

    /**
     * Returns null when the JSON omits the key, so callers must check before unboxing.
     */
    public Integer getRefreshPeriod() {
        return this.refreshPeriod;
    }

    public String getType() {
        return this.type;
    }

    public List<Webtrend> getWebtrend() {
        return this.webtrend;
    }

    public List<HashMap<String, String>> getWeburl() {
        return this.weburl;
    }

    public void setBannerImg(List<HashMap<String, String>> bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setRefreshPeriod(Integer refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebtrend(List<Webtrend> webtrend) {
        this.webtrend = webtrend;
    }

    public void setWeburl(List<HashMap<String, String>> weburl) {
        this.weburl = weburl;
    }

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> bannerImg;
    /**
     * Primitive, reading 0 when the key is missing.
     */
    @com.google.gson.annotations.Expose
    private int offline;
    /**
     * A boxed Integer with no initializer, so absence gives null here, while BalancePeekInfo's
     * reloadPeriod falls back to -1.
     */
    @com.google.gson.annotations.Expose
    private Integer refreshPeriod;
    @com.google.gson.annotations.Expose
    private String type;
    @com.google.gson.annotations.Expose
    private List<Webtrend> webtrend;
    /**
     * Each element is one JSON object with string values.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> weburl;
}
