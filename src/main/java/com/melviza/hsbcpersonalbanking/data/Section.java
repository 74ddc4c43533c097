package com.melviza.hsbcpersonalbanking.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A notice shown under the entity list: "true"/"false" in its name says whether it is shown, its items hold
 * its title and text by locale.
 */
public class Section implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("enabled")
    private String name;
    private HashMap<String, Option> items;

    public String getName() {
        return name;
    }

    public HashMap<String, Option> getItems() {
        return items;
    }
}
