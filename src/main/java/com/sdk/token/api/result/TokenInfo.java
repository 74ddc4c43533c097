package com.sdk.token.api.result;

/**
 * The token's properties (return code, serial number, passcode rules, status) and its crypto applications.
 */
public class TokenInfo {
    private int code;
    private byte algorithm;
    private byte status;
    private String serialNumber;
    private boolean checkEnabled;
    private boolean keyed;
    private int minLength;
    private int maxLength;
    private boolean strict;
    private byte digitAlgorithm;
    private boolean retryDisabled;
    private byte attemptLimit;
    private byte remaining;
    private byte padding;
    private byte flags;
    private boolean allowRaw;
    private boolean requireCase;
    private boolean noCache;
    private boolean verbose;
    private boolean locked;
    private long timestamp;
    private ApplicationInfo[] applications;

    public TokenInfo(int code) {
        this.code = code;
    }

    public void setAlgorithm(byte algorithm) {
        this.algorithm = algorithm;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public void setKeyed(boolean keyed) {
        this.keyed = keyed;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setDigitAlgorithm(byte digitAlgorithm) {
        this.digitAlgorithm = digitAlgorithm;
    }

    public void setRetryDisabled(boolean retryDisabled) {
        this.retryDisabled = retryDisabled;
    }

    public void setAttemptLimit(byte attemptLimit) {
        this.attemptLimit = attemptLimit;
    }

    public void setRemaining(byte remaining) {
        this.remaining = remaining;
    }

    public void setPadding(byte padding) {
        this.padding = padding;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setAllowRaw(boolean allowRaw) {
        this.allowRaw = allowRaw;
    }

    public void setRequireCase(boolean requireCase) {
        this.requireCase = requireCase;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setApplications(ApplicationInfo[] applications) {
        this.applications = applications;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
