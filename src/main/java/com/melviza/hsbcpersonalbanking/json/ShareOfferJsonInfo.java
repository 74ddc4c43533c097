/*
 * Pairs an offer JSON string with a Long timestamp for Gson. The timestamp is boxed, so it is null
 * rather than 0 when the key is absent and must be checked before unboxing.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

public class ShareOfferJsonInfo {

    @Expose
    private String offerJsonStr;
    @Expose
    private Long offerJsonTimeStamp;

    public String getOfferJsonStr() {
        return offerJsonStr;
    }

    public void setOfferJsonStr(String offerJsonStr) {
        this.offerJsonStr = offerJsonStr;
    }

    public Long getOfferJsonTimeStamp() {
        return offerJsonTimeStamp;
    }

    public void setOfferJsonTimeStamp(Long offerJsonTimeStamp) {
        this.offerJsonTimeStamp = offerJsonTimeStamp;
    }

}
