/*
 * Checked exception carrying an integer error code; authenticate catches it and reports that code.
 */
package unnamed;

public final class AuthException extends Exception {
    private int code;

    public AuthException(int errorCode) {
        this.code = errorCode;
    }

    /**
     * Returns the code given at construction; nothing else sets it.
     */
    public final int getCode() {
        return this.code;
    }
}
