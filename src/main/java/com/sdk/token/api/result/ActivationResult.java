package com.sdk.token.api.result;

/**
 * The result of an activation: the return code, the token's status, its static vector (set on success) and
 * dynamic vector, and the activation tries left after a wrong activation code.
 */
public class ActivationResult {
    private final int code;
    private final int status;
    private final byte[] image;
    private final int extra;
    private byte[] result;

    public ActivationResult(int code, int status, byte[] image, int extra) {
        this.code = code;
        this.status = status;
        this.image = image;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public byte[] getStaticVector() {
        return result;
    }

    public byte[] getDynamicVector() {
        return image;
    }
}
