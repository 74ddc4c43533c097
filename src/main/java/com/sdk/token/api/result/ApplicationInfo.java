package com.sdk.token.api.result;

/**
 * A crypto application of the token: index, name, code lengths, data fields, event counter and time use.
 */
public class ApplicationInfo {
    private byte index;
    private String name;
    private boolean enabled;
    private boolean secondary;
    private int codeLength;
    private int extraLength;
    private boolean counted;
    private int dataFieldCount;
    private byte[] minLengths;
    private byte[] maxLengths;
    private long counter;
    private long lastUsed;
    private boolean timeBased;
    private boolean counterBased;

    public ApplicationInfo() {
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setExtraLength(int extraLength) {
        this.extraLength = extraLength;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public void setDataFieldCount(int dataFieldCount) {
        this.dataFieldCount = dataFieldCount;
    }

    public void setMinLengths(byte[] minLengths) {
        this.minLengths = minLengths;
    }

    public void setMaxLengths(byte[] maxLengths) {
        this.maxLengths = maxLengths;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setTimeBased(boolean timeBased) {
        this.timeBased = timeBased;
    }

    public void setCounterBased(boolean counterBased) {
        this.counterBased = counterBased;
    }

}
