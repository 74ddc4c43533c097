package com.f.a.a;

import com.sdk.token.api.result.ActivationResult;
import com.sdk.token.api.result.OtpResult;
import com.sdk.token.api.result.TokenInfo;
import com.token.sdk.core.result.AuthResult;

import unnamed.Authenticator;
import unnamed.OcraToken;

/**
 * The soft token's entry points as the app calls them (static vector = the token's settings from the bank,
 * dynamic vector = its state, both kept by the app). Each hands on to the token library in {@code unnamed}.
 * Where a key is given, it stands for the passcode (the token is then unlocked with the key).
 */
public class a_2 {

    /**
     * @return the shift (seconds) between the server's time (seconds) and the device's
     */
    public static long a(long serverTime) {
        return OcraToken.remainingSeconds(serverTime);
    }

    /**
     * @return the message of a return code
     */
    public static String a(int code) {
        return OcraToken.errorMessage(code);
    }

    /**
     * Activation from the bank's activation data (XFAD), with the optional reactivation code (XERC), activation
     * password and nonce, under the user's passcode (or a key).
     */
    public static ActivationResult a(String xfad, String xerc, String activationPassword, String nonce,
            String password, byte[] key) {
        return OcraToken.activate(xfad, xerc, activationPassword, nonce, password, key, key != null, false, null);
    }

    /**
     * Passcode change.
     */
    public static AuthResult a(byte[] staticVector, byte[] dynamicVector, String oldPassword, String newPassword) {
        return Authenticator.authenticate(staticVector, dynamicVector, oldPassword, newPassword);
    }

    /**
     * Signature of the data fields by a crypto application.
     */
    public static OtpResult a(byte[] staticVector, byte[] dynamicVector, String[] dataFields, String password,
            long clientServerTimeShift, int applicationIndex, byte[] key) {
        return OcraToken.generateOtpFromState(staticVector, dynamicVector, clientServerTimeShift, applicationIndex,
                password, key, key != null, null, false, dataFields, true, null, null, true);
    }

    /**
     * OTP of a crypto application.
     */
    public static OtpResult a(byte[] staticVector, byte[] dynamicVector, String password, long clientServerTimeShift,
            int applicationIndex, byte[] key) {
        return OcraToken.generateOtpFromState(staticVector, dynamicVector, clientServerTimeShift, applicationIndex,
                password, key, key != null, null, false, null, false, null, null, false);
    }

    /**
     * @return the token's properties
     */
    public static TokenInfo a(byte[] staticVector, byte[] dynamicVector) {
        return OcraToken.getTokenInfo(staticVector, dynamicVector);
    }
}
