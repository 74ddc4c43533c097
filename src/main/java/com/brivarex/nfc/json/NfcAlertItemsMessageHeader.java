package com.brivarex.nfc.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

/**
 * Alert titles, each a list of locale maps.
 */
public class NfcAlertItemsMessageHeader {
    @Expose
    private List<HashMap<String, String>> title;
    @Expose
    private List<HashMap<String, String>> tcTitle;
    @Expose
    private List<HashMap<String, String>> nfcShutdownTitle;
    @Expose
    private List<HashMap<String, String>> paymentErrorTitle;
    @Expose
    private List<HashMap<String, String>> paymentSentTitle;

    public List<HashMap<String, String>> getTitle() {
        return title;
    }

    public List<HashMap<String, String>> getTcTitle() {
        return tcTitle;
    }

    public List<HashMap<String, String>> getNfcShutdownTitle() {
        return nfcShutdownTitle;
    }

    public List<HashMap<String, String>> getPaymentErrorTitle() {
        return paymentErrorTitle;
    }

    public List<HashMap<String, String>> getPaymentSentTitle() {
        return paymentSentTitle;
    }
}
