package unnamed;

/**
 * A decoded reactivation code (its event counters), or the error that stopped the decoding.
 */
final class ActivationPayload {
    int code;
    String value;

    ActivationPayload(int code) {
        this.code = code;
    }

    ActivationPayload(int code, String value) {
        this.code = code;
        this.value = value;
    }
}
