package com.token.sdk.core.result;

/**
 * A result of the token library: its return code (0 = success, negative = the error, see
 * {@code unnamed.OcraToken.errorMessage}).
 */
public class BaseResult {
    private final int error;

    public BaseResult(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
