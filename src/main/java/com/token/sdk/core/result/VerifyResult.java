package com.token.sdk.core.result;

/**
 * The result of a passcode check: the return code, the token's status and dynamic vector, the tries left after a
 * wrong passcode, and the key derived from a right one.
 */
public class VerifyResult {
    private final int code;
    private final byte status;
    private final byte[] image;
    private final int remaining;
    private final byte[] key;

    public VerifyResult(int code, byte status, byte[] image, int remaining, byte[] key) {
        this.code = code;
        this.status = status;
        this.image = image;
        this.remaining = remaining;
        this.key = key;
    }

    public int getCode() {
        return code;
    }

    public int getRemainingAttempts() {
        return remaining;
    }

    public byte[] getKey() {
        return key;
    }
}
