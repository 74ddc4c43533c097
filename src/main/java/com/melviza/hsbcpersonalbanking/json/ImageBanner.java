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

    @com.google.a.a.a_2
    private List<Webtrend> webtrend;
}
