/*
 * Holds an update configuration block that Gson reads from JSON: an integer flag, three strings
 * and three lists of string maps. The flag is a primitive, so a missing key reads as 0, while the
 * strings and lists read as null. The class only stores values; any comparison of the target
 * version is done by callers.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;
import java.util.HashMap;

public class ForceUpdateInfo {
    public String getForceEntityListChecksumUpdate() {
        return this.forceEntityListChecksumUpdate;
    }

    /**
     * Returns 0 both when the JSON sets 0 and when it omits the key.
     */
    public int getForceUpdate() {
        return this.forceUpdate;
    }

    /**
     * A single string, unlike the message, button and title fields, which are lists of string
     * maps.
     */
    public String getForceUpdateLink() {
        return this.forceUpdateLink;
    }

    public ArrayList<HashMap<String, String>> getForceUpdateMessage() {
        return this.forceUpdateMessage;
    }

    public ArrayList<HashMap<String, String>> getForceUpdatePositiveButton() {
        return this.forceUpdatePositiveButton;
    }

    /**
     * Stored exactly as received; nothing here checks its format.
     */
    public String getForceUpdateTargetVersion() {
        return this.forceUpdateTargetVersion;
    }

    public ArrayList<HashMap<String, String>> getForceUpdateTitle() {
        return this.forceUpdateTitle;
    }

    public void setForceEntityListChecksumUpdate(String forceEntityListChecksumUpdate) {
        this.forceEntityListChecksumUpdate = forceEntityListChecksumUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setForceUpdateLink(String forceUpdateLink) {
        this.forceUpdateLink = forceUpdateLink;
    }

    public void setForceUpdateMessage(ArrayList<HashMap<String, String>> forceUpdateMessage) {
        this.forceUpdateMessage = forceUpdateMessage;
    }

    public void setForceUpdatePositiveButton(ArrayList<HashMap<String, String>> forceUpdatePositiveButton) {
        this.forceUpdatePositiveButton = forceUpdatePositiveButton;
    }

    public void setForceUpdateTargetVersion(String forceUpdateTargetVersion) {
        this.forceUpdateTargetVersion = forceUpdateTargetVersion;
    }

    public void setForceUpdateTitle(ArrayList<HashMap<String, String>> forceUpdateTitle) {
        this.forceUpdateTitle = forceUpdateTitle;
    }

    /**
     * Null when the JSON has no such key, since reference fields keep their default.
     */
    @com.google.gson.annotations.Expose
    String forceEntityListChecksumUpdate;
    /**
     * Primitive int, so the value must be numeric in the JSON.
     */
    @com.google.gson.annotations.Expose
    int forceUpdate;
    @com.google.gson.annotations.Expose
    String forceUpdateLink;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> forceUpdateMessage;
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> forceUpdatePositiveButton;
    @com.google.gson.annotations.Expose
    String forceUpdateTargetVersion;
    /**
     * Each element is one JSON object with string values; the list is null when the key is
     * missing.
     */
    @com.google.gson.annotations.Expose
    ArrayList<HashMap<String, String>> forceUpdateTitle;
}
