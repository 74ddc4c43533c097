/*
 * Wraps a list of Webtrend entries that Gson fills from a JSON array; it is the element type of
 * ImageBannerConfig.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.brivarex.webtrends.json.Webtrend;

import java.util.List;

public class ImageBanner {
    public List<Webtrend> getWebtrend() {
        return this.webtrend;
    }

    public void setWebtrend(List<Webtrend> webtrend) {
        this.webtrend = webtrend;
    }

    @com.google.gson.annotations.Expose
    private List<Webtrend> webtrend;
}
