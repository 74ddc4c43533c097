package com.brivarex.nfc.webtrends.json;

import com.google.gson.annotations.Expose;
import com.brivarex.webtrends.json.Webtrend;

import java.util.List;

/**
 * Webtrends events sent when the wallet shows its faq page.
 */
public class NfcWebtrendsConfigFaq {
    @Expose
    private List<Webtrend> webtrends;

    public List<Webtrend> getWebtrends() {
        return webtrends;
    }
}
