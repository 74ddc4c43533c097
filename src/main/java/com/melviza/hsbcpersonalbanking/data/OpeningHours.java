package com.melviza.hsbcpersonalbanking.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A language of the entity list: its name, the name shown beside entity labels, and the other locale tags
 * that stand for it.
 */
public class OpeningHours implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    @SerializedName("displayName")
    private String openTime;
    @SerializedName("aliases")
    private List<String> exceptions;

    public String getName() {
        return name;
    }

    public String getOpenTime() {
        return openTime;
    }

    public List<String> getExceptions() {
        return exceptions;
    }
}
