/*
 * Holds an alert configuration block that Gson fills from JSON: two integer flags and four lists
 * in which each map is one JSON object of string values. Callers read it through the getters, and
 * the setters let code build or change an instance without JSON.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertApplyInfo {
    public int getAlertApply() {
        return this.alertApply;
    }

    public ArrayList<HashMap<String, String>> getAlertApplyCancelMessage() {
        return this.alertApplyCancelMessage;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object;
     * it is null when the JSON had no such key.
     */
    public ArrayList<HashMap<String, String>> getAlertApplyConfirm() {
        return this.alertApplyConfirm;
    }

    public ArrayList<HashMap<String, String>> getAlertApplyMessage() {
        return this.alertApplyMessage;
    }

    public ArrayList<HashMap<String, String>> getAlertApplyTitle() {
        return this.alertApplyTitle;
    }

    public int getAlertDisplay() {
        return this.alertDisplay;
    }

    public void setAlertApply(int alertApply) {
        this.alertApply = alertApply;
    }

    public void setAlertApplyCancelMessage(ArrayList<HashMap<String, String>> alertApplyCancelMessage) {
        this.alertApplyCancelMessage = alertApplyCancelMessage;
    }

    public void setAlertApplyMessage(ArrayList<HashMap<String, String>> alertApplyMessage) {
        this.alertApplyMessage = alertApplyMessage;
    }

    public void setAlertApplyTitle(ArrayList<HashMap<String, String>> alertApplyTitle) {
        this.alertApplyTitle = alertApplyTitle;
    }

    public void setAlertDisplay(int alertDisplay) {
        this.alertDisplay = alertDisplay;
    }

    /**
     * A primitive, so it reads 0 when the JSON omits the key, and an explicit 0 cannot be told
     * apart from absence.
     */
    @com.google.gson.annotations.Expose
    int alertApply;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> alertApplyCancelMessage;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> alertApplyConfirm;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> alertApplyMessage;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> alertApplyTitle;
    /**
     * Also a primitive that falls back to 0 when the key is missing.
     */
    @com.google.gson.annotations.Expose
    int alertDisplay;
}
