package com.token.sdk.core.result;

/**
 * The result of a passcode change: the return code, the token's status and its new dynamic vector.
 */
public class AuthResult {
    private final int code;
    private final byte status;
    private final byte[] image;
    private final int remaining;

    public AuthResult(int code) {
        this(code, (byte) 0, null, 0);
    }

    public AuthResult(int code, byte status, byte[] image) {
        this(code, status, image, 0);
    }

    /**
     * @param remaining the passcode tries left after a wrong passcode
     */
    public AuthResult(int code, byte status, byte[] image, int remaining) {
        this.code = code;
        this.status = status;
        this.image = image;
        this.remaining = remaining;
    }

    public int getCode() {
        return code;
    }

    public byte[] getDynamicVector() {
        return image;
    }
}
