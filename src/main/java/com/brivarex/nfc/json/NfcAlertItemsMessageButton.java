package com.brivarex.nfc.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

/**
 * Alert button labels, each a list of locale maps.
 */
public class NfcAlertItemsMessageButton {
    @Expose
    private List<HashMap<String, String>> ok;
    @Expose
    private List<HashMap<String, String>> cancel;
    @Expose
    private List<HashMap<String, String>> close;
    @Expose
    private List<HashMap<String, String>> changeNfcSettings;
    @Expose
    private List<HashMap<String, String>> later;
    @Expose
    private List<HashMap<String, String>> installNow;

    public List<HashMap<String, String>> getOk() {
        return ok;
    }

    public List<HashMap<String, String>> getCancel() {
        return cancel;
    }

    public List<HashMap<String, String>> getClose() {
        return close;
    }

    public List<HashMap<String, String>> getChangeNfcSettings() {
        return changeNfcSettings;
    }

    public List<HashMap<String, String>> getLater() {
        return later;
    }

    public List<HashMap<String, String>> getInstallNow() {
        return installNow;
    }
}
