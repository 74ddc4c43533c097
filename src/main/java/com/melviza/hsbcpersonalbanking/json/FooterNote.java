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

    @com.google.a.a.a_2
    private int enable;
    @com.google.a.a.a_2
    private ArrayList<HashMap<String, String>> label;
}
