/*
 * Holds a checksum-related block that Gson reads from JSON: two strings, a list of strings and a
 * map from names to string lists. The class only stores and returns these values.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChecksumConfig {
    public List<String> getCa() {
        return this.ca;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getChecksumUpdate() {
        return this.checksumUpdate;
    }

    public Map<String, ArrayList<String>> getServer() {
        return this.server;
    }

    public void setCa(List<String> ca) {
        this.ca = ca;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setChecksumUpdate(String checksumUpdate) {
        this.checksumUpdate = checksumUpdate;
    }

    public void setServer(Map<String, ArrayList<String>> server) {
        this.server = server;
    }

    /**
     * Each element must be a JSON string; the list is null when the key is absent.
     */
    @com.google.gson.annotations.Expose
    List<String> ca;
    @com.google.gson.annotations.Expose
    String checksum;
    @com.google.gson.annotations.Expose
    String checksumUpdate;
    /**
     * Keys come from the JSON object's property names, and each value must be a JSON array of
     * strings, which Gson builds as an ArrayList.
     */
    @com.google.gson.annotations.Expose
    Map<String, ArrayList<String>> server;
}
