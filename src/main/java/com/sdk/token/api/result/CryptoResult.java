package com.sdk.token.api.result;

/**
 * The result of a cipher or hash operation: the return code and, on success, the output.
 */
public class CryptoResult {
    private final int code;
    private final byte[] data;

    public CryptoResult(int code) {
        this(code, null);
    }

    public CryptoResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
