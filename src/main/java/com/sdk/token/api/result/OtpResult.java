package com.sdk.token.api.result;

import com.f.a.a.a.f;

/**
 * The result of an OTP or signature: the return code, the token's status and new dynamic vector, the passcode
 * tries left after a wrong passcode, the code and the host code that follows it.
 */
public class OtpResult implements f {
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

    @Override
    public String a() {
        return otp;
    }

    @Override
    public int b() {
        return code;
    }

    @Override
    public byte[] c() {
        return image;
    }
}
