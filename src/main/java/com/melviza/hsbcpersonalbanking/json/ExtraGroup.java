/*
 * Represents one element of Extra's group list: two lists of string-to-string maps that Gson fills
 * from a JSON object.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.HashMap;
import java.util.List;

public class ExtraGroup {
    public List<HashMap<String, String>> getLabel() {
        return this.label;
    }

    /**
     * Returns the stored list as is, null when the JSON had no links key.
     */
    public List<HashMap<String, String>> getLinks() {
        return this.links;
    }

    public void setLabel(List<HashMap<String, String>> label) {
        this.label = label;
    }

    public void setLinks(List<HashMap<String, String>> links) {
        this.links = links;
    }

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> label;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> links;
}
