/*
 * Carries one JSON configuration block that Gson deserializes into plain fields: integer and
 * string settings plus several lists of string-to-string maps. No method does more than read or
 * replace a field, so any meaning of the values is decided by the callers. Only reloadPeriod has a
 * non-default starting value, which decides what a missing key looks like.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;
import java.util.HashMap;

public class BalancePeekInfo {
    public ArrayList<HashMap<String, String>> getCoachMarkButtonHintVoiceOver() {
        return this.coachMarkButtonHintVoiceOver;
    }

    public ArrayList<HashMap<String, String>> getCoachMarkButtonNameVoiceOver() {
        return this.coachMarkButtonNameVoiceOver;
    }

    /**
     * Returns 0 both for an explicit 0 and for a missing key, because the field is a primitive.
     */
    public int getIsSupportBalancePeek() {
        return this.isSupportBalancePeek;
    }

    public ArrayList<HashMap<String, String>> getLabel() {
        return this.label;
    }

    /**
     * Unlike the offline field in some sibling classes, this one is a String, so the JSON value
     * must be a string or Gson's string conversion of a primitive, and it is null when absent.
     */
    public String getOffline() {
        return this.offline;
    }

    public int getReloadPeriod() {
        return this.reloadPeriod;
    }

    public String getType() {
        return this.type;
    }

    public ArrayList<HashMap<String, String>> getWeburl() {
        return this.weburl;
    }

    public String getWebversion() {
        return this.webversion;
    }

    public void setCoachMarkButtonHintVoiceOver(ArrayList<HashMap<String, String>> coachMarkButtonHintVoiceOver) {
        this.coachMarkButtonHintVoiceOver = coachMarkButtonHintVoiceOver;
    }

    public void setCoachMarkButtonNameVoiceOver(ArrayList<HashMap<String, String>> coachMarkButtonNameVoiceOver) {
        this.coachMarkButtonNameVoiceOver = coachMarkButtonNameVoiceOver;
    }

    public void setIsSupportBalancePeek(int isSupportBalancePeek) {
        this.isSupportBalancePeek = isSupportBalancePeek;
    }

    public void setLabel(ArrayList<HashMap<String, String>> label) {
        this.label = label;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public void setReloadPeriod(int reloadPeriod) {
        this.reloadPeriod = reloadPeriod;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeburl(ArrayList<HashMap<String, String>> weburl) {
        this.weburl = weburl;
    }

    public void setWebversion(String webversion) {
        this.webversion = webversion;
    }

    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> coachMarkButtonHintVoiceOver;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> coachMarkButtonNameVoiceOver;
    @com.google.gson.annotations.Expose
    int isSupportBalancePeek;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> label;
    @com.google.gson.annotations.Expose
    String offline;
    /**
     * Starts at -1, and because Gson builds this class through its implicit no-argument
     * constructor, the -1 survives when the JSON has no reloadPeriod key. For example, {} gives -1
     * while {"reloadPeriod":0} gives 0, so callers can tell "not sent" from zero.
     */
    @com.google.gson.annotations.Expose
    int reloadPeriod = -1;
    @com.google.gson.annotations.Expose
    String type;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> weburl;
    @com.google.gson.annotations.Expose
    String webversion;
}
