package com.sdk.token.api.result;

/**
 * The result of an OTP or signature: the return code, the token's status and new dynamic vector, the passcode
 * tries left after a wrong passcode, the code and the host code that follows it.
 */
public class OtpResult {
    private final int code;
    private final int status;
    private final byte[] image;
    private final int extra;
    private final String otp;
    private final String hostCode;

    public OtpResult(int code, int status, byte[] image, int extra, String otp, String hostCode) {
        this.code = code;
        this.status = status;
        this.image = image;
        this.extra = extra;
        this.otp = otp;
        this.hostCode = hostCode;
    }

    public int getCode() {
        return code;
    }

    public String getOtp() {
        return otp;
    }

    public byte[] getDynamicVector() {
        return image;
    }
}
