package unnamed;

/**
 * The block that an OTP is computed from, and the time step's last decimal digit.
 */
final class OtpBlock {
    byte[] bytes;
    int digit;

    OtpBlock(byte[] bytes, byte digit) {
        this.bytes = bytes;
        this.digit = digit;
    }
}
