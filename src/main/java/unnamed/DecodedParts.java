package unnamed;

/**
 * The activation code and the reactivation code after their decryption, or the error that stopped it.
 */
final class DecodedParts {
    int code;
    String first;
    String second;

    DecodedParts(int code) {
        this.code = code;
    }

    DecodedParts(int code, String first, String second) {
        this.code = code;
        this.first = first;
        this.second = second;
    }
}
