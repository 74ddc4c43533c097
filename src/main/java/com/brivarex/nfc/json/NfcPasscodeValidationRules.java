/*
 * One named passcode rule read from JSON by Gson through its @Expose fields: a list of pattern
 * strings plus an integer priority, with plain getters and setters and no checks. An absent
 * priority stays 0.
 */
package com.brivarex.nfc.json;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NfcPasscodeValidationRules {
    @Expose
    private String name;
    @Expose
    private List<String> pattern;
    @Expose
    private int priority;

    public String getName() {
        return name;
    }

    public List<String> getPattern() {
        return pattern;
    }

    public int getPriority() {
        return priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(List<String> pattern) {
        this.pattern = pattern;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
