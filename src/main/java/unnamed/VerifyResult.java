package unnamed;

/**
 * The outcome of checking a signing request: the return code, the token, the values to sign, and the passcode
 * tries left after a wrong passcode.
 */
final class VerifyResult {
    final OcraToken token;
    final String[] values;
    final int extra;
    private final int code;

    VerifyResult(int code, OcraToken token, String[] values, int extra) {
        this.code = code;
        this.token = token;
        this.values = values;
        this.extra = extra;
    }

    int getCode() {
        return code;
    }
}
