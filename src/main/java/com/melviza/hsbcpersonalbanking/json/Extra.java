/*
 * Describes one JSON section that Gson deserializes into grouped entries, string-map labels, an
 * integer offline flag, a type string and Webtrend entries. The groups are ExtraGroup objects, so
 * a JSON object here nests one level of label and link lists. The getters return the stored
 * collections themselves.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.brivarex.webtrends.json.Webtrend;

import java.util.HashMap;
import java.util.List;

public class Extra {
    public List<ExtraGroup> getGroup() {
        return this.group;
    }

    public List<HashMap<String, String>> getLabel() {
        return this.label;
    }

    public int getOffline() {
        return this.offline;
    }

    public String getType() {
        return this.type;
    }

    public List<Webtrend> getWebtrend() {
        return this.webtrend;
    }

    public void setGroup(List<ExtraGroup> group) {
        this.group = group;
    }

    public void setLabel(List<HashMap<String, String>> label) {
        this.label = label;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebtrend(List<Webtrend> webtrend) {
        this.webtrend = webtrend;
    }

    /**
     * Each JSON array element is mapped to an ExtraGroup, with its own label and links lists.
     */
    @com.google.gson.annotations.Expose
    private List<ExtraGroup> group;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> label;
    /**
     * A primitive: reads 0 when absent, and the JSON value must be numeric, unlike BalancePeekInfo
     * where offline is a string.
     */
    @com.google.gson.annotations.Expose
    private int offline;
    @com.google.gson.annotations.Expose
    private String type;
    @com.google.gson.annotations.Expose
    private List<Webtrend> webtrend;
}
