package unnamed;

/**
 * The parts of the bank's activation data (XFAD): the static vector, the serial number's suffix and the
 * activation code; or the error in its format.
 */
final class ParsedCode {
    int error;
    String serial;
    String activationCode;
    byte[] bytes;

    ParsedCode(int error) {
        this.error = error;
    }

    ParsedCode(int error, byte[] xcode, String eid, String rest) {
        this.error = error;
        this.bytes = xcode;
        this.serial = eid;
        this.activationCode = rest;
    }
}
