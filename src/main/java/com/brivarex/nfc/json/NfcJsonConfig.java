/*
 * Holds one parsed NFC configuration document as a plain Gson model. Each field carries @Expose,
 * so a Gson instance built with excludeFieldsWithoutExposeAnnotation reads and writes exactly
 * these fields, and callers then use the getters and setters. It has no logic of its own. Nested
 * lists hold further model types for alerts, passcode rules, page items, and the SIM and embedded
 * secure element sections. Fields missing from the JSON stay at Java defaults, so object fields
 * are null and offline is 0.
 */
package com.brivarex.nfc.json;

import com.google.gson.annotations.Expose;
import com.brivarex.nfc.ese.json.NfcEseJsonConfig;
import com.brivarex.nfc.sim.json.NfcSimJsonConfig;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;

import java.util.HashMap;
import java.util.List;

public class NfcJsonConfig {
    /**
     * Device flags such as this one are kept as strings, not booleans, so callers compare the text
     * themselves.
     */
    @Expose
    private String suppressNotEligibleDevice;
    @Expose
    private String img;
    @Expose
    private String dummy;
    @Expose
    private String suppressRootedDevice;
    @Expose
    private String type;
    @Expose
    private String webversion;
    /**
     * A primitive int, so an absent JSON value leaves 0, which cannot be told apart from an
     * explicit 0.
     */
    @Expose
    private int offline;
    @Expose
    private List<NfcAlertItems> alertItems;
    /**
     * Each element is one JSON object read as a HashMap of string keys to string values, and the
     * maps keep the order of the JSON array.
     */
    @Expose
    private List<HashMap<String, String>> passcodeSettings;
    @Expose
    private List<HashMap<String, String>> fraudSettings;
    @Expose
    private List<String> unsupportedAndroidSdkPlatform;
    @Expose
    private List<String> supportedFormFactor;
    @Expose
    private List<NfcWebtrendsConfigPageItems> pageItems;
    /**
     * Two getter and setter pairs read and write this field:
     * getPasscodeValidation/getPasscodeValidationRules and the matching setters. A change made
     * through either name shows through both.
     */
    @Expose
    private List<NfcPasscodeValidationRules> passcodeValidationRules;
    /**
     * Sections for the SIM and embedded secure element form factors. Each list element is a
     * separate config object, and a missing section leaves the list null.
     */
    @Expose
    private List<NfcSimJsonConfig> sim;
    @Expose
    private List<NfcEseJsonConfig> ese;

    public List<NfcAlertItems> getAlertItems() {
        return alertItems;
    }

    public String getDummy() {
        return dummy;
    }

    public List<NfcEseJsonConfig> getEse() {
        return ese;
    }

    public List<HashMap<String, String>> getFraudSettings() {
        return fraudSettings;
    }

    public String getImg() {
        return img;
    }

    public int getOffline() {
        return offline;
    }

    public List<NfcWebtrendsConfigPageItems> getPageItems() {
        return pageItems;
    }

    public List<HashMap<String, String>> getPasscodeSettings() {
        return passcodeSettings;
    }

    public List<NfcPasscodeValidationRules> getPasscodeValidation() {
        return passcodeValidationRules;
    }

    public List<NfcPasscodeValidationRules> getPasscodeValidationRules() {
        return passcodeValidationRules;
    }

    public List<NfcSimJsonConfig> getSim() {
        return sim;
    }

    public List<String> getSupportedFormFactor() {
        return supportedFormFactor;
    }

    public String getSuppressNotEligibleDevice() {
        return suppressNotEligibleDevice;
    }

    public String getSuppressRootedDevice() {
        return suppressRootedDevice;
    }

    public String getType() {
        return type;
    }

    public List<String> getUnsupportedAndroidSdkPlatform() {
        return unsupportedAndroidSdkPlatform;
    }

    public String getWebversion() {
        return webversion;
    }

    public void setAlertItems(List<NfcAlertItems> alertItems) {
        this.alertItems = alertItems;
    }

    public void setDummy(String dummy) {
        this.dummy = dummy;
    }

    public void setEse(List<NfcEseJsonConfig> ese) {
        this.ese = ese;
    }

    public void setFraudSettings(List<HashMap<String, String>> fraudSettings) {
        this.fraudSettings = fraudSettings;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setPageItems(List<NfcWebtrendsConfigPageItems> pageItems) {
        this.pageItems = pageItems;
    }

    public void setPasscodeSettings(List<HashMap<String, String>> passcodeSettings) {
        this.passcodeSettings = passcodeSettings;
    }

    public void setPasscodeValidation(List<NfcPasscodeValidationRules> passcodeValidationRules) {
        this.passcodeValidationRules = passcodeValidationRules;
    }

    public void setPasscodeValidationRules(List<NfcPasscodeValidationRules> passcodeValidationRules) {
        this.passcodeValidationRules = passcodeValidationRules;
    }

    public void setSim(List<NfcSimJsonConfig> sim) {
        this.sim = sim;
    }

    public void setSupportedFormFactor(List<String> supportedFormFactor) {
        this.supportedFormFactor = supportedFormFactor;
    }

    public void setSuppressNotEligibleDevice(String suppressNotEligibleDevice) {
        this.suppressNotEligibleDevice = suppressNotEligibleDevice;
    }

    public void setSuppressRootedDevice(String suppressRootedDevice) {
        this.suppressRootedDevice = suppressRootedDevice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnsupportedAndroidSdkPlatform(List<String> unsupportedAndroidSdkPlatform) {
        this.unsupportedAndroidSdkPlatform = unsupportedAndroidSdkPlatform;
    }

    public void setWebversion(String webversion) {
        this.webversion = webversion;
    }
}
