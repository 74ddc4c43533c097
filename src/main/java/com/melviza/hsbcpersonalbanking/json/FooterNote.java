/*
 * Holds an integer enable flag and a label list of string maps, used as the element type of Home's
 * footerNote list.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;
import java.util.HashMap;

public class FooterNote {
    public int getEnable() {
        return this.enable;
    }

    public ArrayList<HashMap<String, String>> getLabel() {
        return this.label;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setLabel(ArrayList<HashMap<String, String>> label) {
        this.label = label;
    }

    /**
     * Primitive, so a missing key gives 0, the same as an explicit 0.
     */
    @com.google.gson.annotations.Expose
    private int enable;
    @com.google.gson.annotations.Expose
    private ArrayList<HashMap<String, String>> label;
}
