/*
 * Holds an acceptance configuration block that Gson reads from JSON: three boxed integer flags, a
 * version string and three lists of string maps. Because the flags are Integer rather than int,
 * each can be null when the JSON leaves it out, so callers must null-check before unboxing or
 * comparing with ==.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;
import java.util.HashMap;

public class ForceAcceptanceJson {
    /**
     * Returns null when the key was absent; auto-unboxing that result into an int would throw a
     * NullPointerException.
     */
    public Integer getAlwaysAcceptance() {
        return this.alwaysAcceptance;
    }

    public ArrayList<HashMap<String, String>> getDeclineLabel() {
        return this.declineLabel;
    }

    /**
     * Like the other Integer flags here, this tells "not sent" (null) apart from an explicit 0.
     */
    public Integer getForceAcceptance() {
        return this.forceAcceptance;
    }

    /**
     * Kept as a raw string; the class does no parsing or comparison of the version.
     */
    public String getForceAcceptanceVersion() {
        return this.forceAcceptanceVersion;
    }

    public ArrayList<HashMap<String, String>> getLabel() {
        return this.label;
    }

    public Integer getUpdateAppAcceptance() {
        return this.updateAppAcceptance;
    }

    public ArrayList<HashMap<String, String>> getWeburl() {
        return this.weburl;
    }

    public void setAlwaysAcceptance(Integer alwaysAcceptance) {
        this.alwaysAcceptance = alwaysAcceptance;
    }

    public void setDeclineLabel(ArrayList<HashMap<String, String>> declineLabel) {
        this.declineLabel = declineLabel;
    }

    public void setForceAcceptance(Integer forceAcceptance) {
        this.forceAcceptance = forceAcceptance;
    }

    public void setForceAcceptanceVersion(String forceAcceptanceVersion) {
        this.forceAcceptanceVersion = forceAcceptanceVersion;
    }

    public void setLabel(ArrayList<HashMap<String, String>> label) {
        this.label = label;
    }

    public void setUpdateAppAcceptance(Integer updateAppAcceptance) {
        this.updateAppAcceptance = updateAppAcceptance;
    }

    public void setWeburl(ArrayList<HashMap<String, String>> weburl) {
        this.weburl = weburl;
    }

    /**
     * Boxed so a missing key stays null instead of turning into 0.
     */
    @com.google.gson.annotations.Expose
    Integer alwaysAcceptance;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> declineLabel;
    @com.google.gson.annotations.Expose
    Integer forceAcceptance;
    @com.google.gson.annotations.Expose
    String forceAcceptanceVersion;
    /**
     * Each list element is one JSON object whose values must be strings.
     */
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> label;
    @com.google.gson.annotations.Expose
    Integer updateAppAcceptance;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> weburl;
}
